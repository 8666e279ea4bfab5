/*
 * Drives the library end to end under Robolectric. start wires the contacts provider to the
 * ContactsContract authority and wraps a fresh runtime activity in ContactsLibrary. list and
 * contact build the Lua tables a script would pass. run adds two contacts, finds one by part of
 * its name, requests its details with the id found, and finds the other by phone.
 * ContactsLibraryTest imports these constants and helpers statically.
 */
package contacts;

import android.provider.ContactsContract;

import com.konylabs.android.KonyMain;
import com.konylabs.vm.LuaTable;

import device.ContactsProvider;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the app runtime's part: registers the device contacts stand-in, creates the runtime's
 * activity and the library, and calls its four functions as a script would.
 * Run it with: mvn -q test -Dtest=ContactsExample
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsExample {
	// the library's function names and the keys of its tables, as ContactsLibrary writes them
	static final String FIND_BY_DETAILS = StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c98), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c62));
	static final String FIND_BY_NAME = StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29dbd), (char) (KeyMaskOne.maskOne() ^ 0xed8ceebc), (char) (KeyMaskFour.maskFour() ^ 0x3d043adf));
	static final String ADD = StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c0e), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de3));
	static final String DETAILS = StringDecoder.decodePair("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a54), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c64));
	static final String CRITERIA_PHONES = StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d3d), (char) (KeyMaskThree.maskThree() ^ 0xcfc29d0d), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de2));
	static final String FOUND_ID = StringDecoder.decodeTriple("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966ca9), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c71), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c60));
	static final String NAME_ID = StringDecoder.decodePair("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29ddd), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de7));
	static final String NAME_NAME = StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043ada), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c79), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de5));
	static final String DETAILS_ID = StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c6b), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0b));

	/**
	 * ContactsLibraryTest calls this in each setUp and relies on the provider starting empty
	 * there, so the first two contacts added get ids 1 and 2.
	 */
	static ContactsLibrary start() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		KonyMain activity = Robolectric.buildActivity(KonyMain.class).setup().get();
		return new ContactsLibrary(activity);
	}

	/** A table of one entry, whose fields are given as key, value, key, value… */
	static LuaTable list(String... fields) {
		LuaTable entry = new LuaTable();
		for (int i = 0; i < fields.length; i += 2)
			entry.setTable(fields[i], fields[i + 1]);
		LuaTable list = new LuaTable();
		list.add(entry);
		return list;
	}

	/** A contact with names and one entry of each list kind. */
	static LuaTable contact(String given, String family, String phone) {
		String lower = given.toLowerCase();
		LuaTable contact = new LuaTable();
		contact.setTable(ContactQuery.CONTACT_GIVEN_NAME, given);
		contact.setTable(ContactQuery.CONTACT_FAMILY_NAME, family);
		contact.setTable(ContactQuery.CONTACT_PHONES, list(ContactQuery.CONTACT_PHONE_NUMBER, phone,
				ContactQuery.CONTACT_PHONE_LABEL, "mobile"));
		contact.setTable(ContactQuery.CONTACT_EMAILS, list(ContactQuery.CONTACT_EMAIL_ADDRESS, lower + "@example.org"));
		contact.setTable(ContactQuery.CONTACT_ADDRESSES, list(ContactQuery.CONTACT_STREET, "1 " + given + " Road",
				ContactQuery.CONTACT_CITY, "London", ContactQuery.CONTACT_COUNTRY, "UK"));
		contact.setTable(ContactQuery.CONTACT_ORGANIZATIONS, list(ContactQuery.CONTACT_COMPANY, given + " Ltd",
				ContactQuery.CONTACT_TITLE, "Engineer"));
		contact.setTable(ContactQuery.CONTACT_WEBSITES, list(ContactQuery.CONTACT_URL, "https://" + lower + ".example.org"));
		return contact;
	}

	/**
	 * Prints each result and asserts nothing; ContactsLibraryTest holds the checks.
	 */
	@Test
	public void run() {
		ContactsLibrary library = start();
		System.out.println("namespace: " + library.getNameSpace());
		print("add", library.execute(ADD, new Object[]{contact("Ada", "Lovelace", "555-0101")}));
		print("add", library.execute(ADD, new Object[]{contact("Alan", "Turing", "555-0102")}));
		Object[] found = library.execute(FIND_BY_NAME, new Object[]{"lace"});
		print("find by name", found);
		LuaTable details = new LuaTable();
		// "lace" matches only Ada Lovelace, so list entry 0 is Ada and her id feeds the details
		// call. With no match, found[0] would not be a LuaTable and the cast would throw.
		details.setTable(DETAILS_ID, ((LuaTable) ((LuaTable) found[0]).list.get(0)).getTable(NAME_ID));
		print("details", library.execute(DETAILS, new Object[]{details}));
		LuaTable criteria = new LuaTable();
		// Only the number is given, so hasRow needs one phone row holding 555-0102, which is
		// Alan's.
		criteria.setTable(CRITERIA_PHONES, list(ContactQuery.CONTACT_PHONE_NUMBER, "555-0102"));
		print("find by details", library.execute(FIND_BY_DETAILS, new Object[]{criteria}));
	}

	/**
	 * Arrays.toString prints "null" when the library gives a null result.
	 */
	private static void print(String function, Object[] result) {
		System.out.println(function + ": " + Arrays.toString(result));
	}
}
