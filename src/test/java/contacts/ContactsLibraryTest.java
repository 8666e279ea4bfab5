/*
 * Checks the library through its execute entry point, and ContactQuery directly, against the
 * contacts provider under Robolectric. Each test starts from setUp with API level 0 and two stored
 * contacts: Ada as id 1 with phone 555-0101, and Alan as id 2 with phone 555-0102. The ids and
 * numbers asserted below follow from that order, and a third contact added in a test gets id 3.
 * Helpers build a details request, take the first entry of a list, and build one-entry filter
 * lists.
 */
package contacts;

import static contacts.ContactsExample.*;
import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;

import com.konylabs.android.KonyMain;
import com.konylabs.vm.LuaNil;
import com.konylabs.vm.LuaTable;

import device.ContactsProvider;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsLibraryTest {
	private ContactsLibrary library;
	private ContentResolver resolver;

	@Before
	public void setUp() {
		// The static level is reset here because theDisplayNameKeyDependsOnTheApiLevel changes it.
		// Without the reset, a later test would see 8300.
		KonyMain.konyAPILevel = 0;
		library = start();
		// The same resolver the library reaches, used here to insert rows and query the provider
		// directly.
		resolver = KonyMain.getActContext().getContentResolver();
		library.execute(ADD, new Object[]{contact("Ada", "Lovelace", "555-0101")});
		library.execute(ADD, new Object[]{contact("Alan", "Turing", "555-0102")});
	}

	private LuaTable details(String id) {
		LuaTable table = new LuaTable();
		table.setTable(DETAILS_ID, id);
		return (LuaTable) library.execute(DETAILS, new Object[]{table})[0];
	}

	private static LuaTable first(LuaTable table, String listKey) {
		return (LuaTable) ((LuaTable) table.getTable(listKey)).list.get(0);
	}

	/** A filter's list of one entry holding the values. */
	private static Vector<Object> entries(String... values) {
		Hashtable<String, Object> entry = new Hashtable<String, Object>();
		for (int i = 0; i < values.length; i++)
			entry.put("field" + i, values[i]);
		Vector<Object> list = new Vector<Object>();
		list.add(entry);
		return list;
	}

	@Test
	public void addStoresTheContactWithItsLabelsAsCustom() {
		LuaTable grace = contact("Grace", "Hopper", "555-0103");
		assertSame(grace, library.execute(ADD, new Object[]{grace})[0]);
		// Id 3 because setUp already stored Ada and Alan. The selection puts the id in literally
		// and passes only the MIME type as an argument.
		Cursor phone = resolver.query(Data.CONTENT_URI, new String[]{Phone.TYPE},
				Data.CONTACT_ID + " = 3 AND " + Data.MIMETYPE + " = ?", new String[]{Phone.CONTENT_ITEM_TYPE}, null);
		assertTrue(phone.moveToFirst());
		// TYPE equals TYPE_CUSTOM because the contact's phone entry carries the non-null label
		// "mobile".
		assertEquals(String.valueOf(Phone.TYPE_CUSTOM), phone.getString(0));
		LuaTable stored = details("3");
		assertEquals("Hopper", stored.getTable(ContactQuery.CONTACT_FAMILY_NAME));
		assertEquals("555-0103", first(stored, ContactQuery.CONTACT_PHONES).getTable(ContactQuery.CONTACT_PHONE_NUMBER));
	}

	@Test
	public void findByNameMatchesPartOfTheNameCaseAside() {
		// "LOVE" in upper case still matches "Lovelace" through the LIKE search.
		LuaTable found = (LuaTable) library.execute(FIND_BY_NAME, new Object[]{"LOVE"})[0];
		assertEquals(1, found.list.size());
		LuaTable ada = (LuaTable) found.list.get(0);
		assertEquals("1", ada.getTable(NAME_ID));
		assertEquals("Ada Lovelace", ada.getTable(NAME_NAME));
		// No match gives LuaNil.nil rather than an empty table.
		assertSame(LuaNil.nil, library.execute(FIND_BY_NAME, new Object[]{"Grace"})[0]);
	}

	@Test
	public void findByNameTakesIncludePhotoAndKeys() {
		// The extra include-photo flag and keys table are accepted, and the result is found as
		// without them.
		LuaTable found = (LuaTable) library.execute(FIND_BY_NAME, new Object[]{"Tur", false, new LuaTable()})[0];
		assertEquals("2", ((LuaTable) found.list.get(0)).getTable(NAME_ID));
	}

	@Test
	public void detailsFillsEveryFieldKindAndThePhoto() {
		// The photo row is inserted directly under raw contact 1, which setUp created for Ada.
		ContentValues photo = new ContentValues();
		photo.put(Data.RAW_CONTACT_ID, 1);
		photo.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
		photo.put(Photo.PHOTO, new byte[]{1, 2});
		resolver.insert(Data.CONTENT_URI, photo);
		LuaTable ada = details("1");
		assertEquals("Ada", ada.getTable(ContactQuery.CONTACT_GIVEN_NAME));
		assertEquals("Lovelace", ada.getTable(ContactQuery.CONTACT_FAMILY_NAME));
		assertEquals("Ada Lovelace", ada.getTable(ContactQuery.CONTACT_DISPLAY_NAME));
		LuaTable phone = first(ada, ContactQuery.CONTACT_PHONES);
		assertEquals("555-0101", phone.getTable(ContactQuery.CONTACT_PHONE_NUMBER));
		assertEquals("mobile", phone.getTable(ContactQuery.CONTACT_PHONE_LABEL));
		assertEquals("ada@example.org", first(ada, ContactQuery.CONTACT_EMAILS).getTable(ContactQuery.CONTACT_EMAIL_ADDRESS));
		LuaTable address = first(ada, ContactQuery.CONTACT_ADDRESSES);
		assertEquals("1 Ada Road", address.getTable(ContactQuery.CONTACT_STREET));
		assertEquals("UK", address.getTable(ContactQuery.CONTACT_COUNTRY));
		LuaTable company = first(ada, ContactQuery.CONTACT_ORGANIZATIONS);
		assertEquals("Ada Ltd", company.getTable(ContactQuery.CONTACT_COMPANY));
		assertEquals("Engineer", company.getTable(ContactQuery.CONTACT_TITLE));
		assertEquals("https://ada.example.org", first(ada, ContactQuery.CONTACT_WEBSITES).getTable(ContactQuery.CONTACT_URL));
		// Only the photo URI comes back, not the bytes inserted above.
		assertTrue(ada.getTable(ContactQuery.CONTACT_PHOTO).toString().contains("contacts/1/photo"));
		// Alan has no photo row, so the key is absent rather than null.
		assertFalse(details("2").map.containsKey(ContactQuery.CONTACT_PHOTO));
	}

	@Test
	public void findByDetailsGivesTheIdOfTheContactWithThatPhone() {
		LuaTable criteria = new LuaTable();
		criteria.setTable(CRITERIA_PHONES, list(ContactQuery.CONTACT_PHONE_NUMBER, "555-0102"));
		assertEquals("2", ((LuaTable) library.execute(FIND_BY_DETAILS, new Object[]{criteria})[0]).getTable(FOUND_ID));
		criteria.setTable(CRITERIA_PHONES, list(ContactQuery.CONTACT_PHONE_NUMBER, "555-0199"));
		// No match gives an empty table here, unlike the LuaNil from FIND_BY_NAME.
		assertTrue(((LuaTable) library.execute(FIND_BY_DETAILS, new Object[]{criteria})[0]).map.isEmpty());
	}

	/**
	 * Its insert returns null for every URI, so storing a contact through it fails.
	 */
	public static class RefusingProvider extends ContactsProvider {
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}
	}

	@Test
	public void executeGivesNullWithoutParamsOrATableOrWhenTheProviderRefuses() {
		// Null params, empty params, LuaNil and a non-table argument each make execute give null.
		assertNull(library.execute(ADD, null));
		assertNull(library.execute(ADD, new Object[0]));
		assertNull(library.execute(DETAILS, new Object[]{LuaNil.nil}));
		assertNull(library.execute(ADD, new Object[]{"Ada"}));
		// Re-registering replaces the provider for this authority for the rest of the test.
		Robolectric.setupContentProvider(RefusingProvider.class, ContactsContract.AUTHORITY);
		assertNull(library.execute(ADD, new Object[]{contact("Grace", "Hopper", "555-0103")}));
	}

	@Test
	public void theDisplayNameKeyDependsOnTheApiLevel() {
		// At 8299 the display name comes back under CONTACT_DISPLAY_NAME. At 8300 it comes back
		// only under CONTACT_DISPLAY_NAME_8300, so the switch lies between the two levels.
		KonyMain.konyAPILevel = 8299;
		assertEquals("Ada Lovelace", details("1").getTable(ContactQuery.CONTACT_DISPLAY_NAME));
		KonyMain.konyAPILevel = 8300;
		LuaTable ada = details("1");
		assertEquals("Ada Lovelace", ada.getTable(ContactQuery.CONTACT_DISPLAY_NAME_8300));
		assertFalse(ada.map.containsKey(ContactQuery.CONTACT_DISPLAY_NAME));
	}

	@Test
	public void selectedDetailsKeepOnlyTheGivenKeys() {
		LuaTable keys = new LuaTable();
		keys.add(ContactQuery.CONTACT_GIVEN_NAME);
		keys.add(ContactQuery.CONTACT_PHONES);
		HashMap<String, Object> ada = ContactQuery.getInstance().getSelectedContactDetails("1", keys);
		assertEquals("Ada", ada.get(ContactQuery.DETAILS_GIVEN_NAME));
		assertNotNull(ada.get(ContactQuery.DETAILS_PHONES));
		// Exactly two keys are left: every other details key, the display names included, was
		// removed.
		assertEquals(2, ada.size());
	}

	@Test
	public void filterNeedsEveryCriterionGiven() {
		ContactQuery query = ContactQuery.getInstance();
		Hashtable<String, Object> filter = new Hashtable<String, Object>();
		filter.put(ContactQuery.FILTER_GIVEN_NAME, "Alan");
		// Only Alan's given name is "Alan". Adding family name Lovelace leaves no contact that
		// meets both criteria.
		assertEquals("2", query.filterContacts(filter));
		filter.put(ContactQuery.FILTER_FAMILY_NAME, "Lovelace");
		assertNull(query.filterContacts(filter));
		filter.clear();
		filter.put(ContactQuery.FILTER_PHONES, entries("555-0101", "mobile"));
		assertEquals("1", query.filterContacts(filter));
		filter.put(ContactQuery.FILTER_EMAILS, entries("alan@example.org"));
		assertNull(query.filterContacts(filter));
	}
}
