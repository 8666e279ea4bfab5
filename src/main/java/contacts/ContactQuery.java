/*
 * Reads and writes the device's contacts through a ContentResolver over ContactsContract data
 * rows. queryContacts runs one LIKE search over structured-name rows. filterContacts and
 * getContactDetails both go through dataRows, which loads data rows and groups them by contact id.
 * The Kind table then drives the per-kind work: testing rows against a filter, copying rows into
 * details lists, or building insert operations in storeContact. storeContact sends one batch: a
 * raw-contact insert followed by data inserts that back-reference it. One shared instance holds
 * the context and the resolver; each setter replaces only its own field.
 */
package contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.BaseTypes;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.konylabs.android.KonyMain;
import com.konylabs.vm.LuaTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/** The library's contacts logic over the device's contacts (ContactsContract). */
public class ContactQuery {
	// keys of the maps that queryContacts gives
	static final String QUERY_ID = StringDecoder.decodeTriple("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c6a), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c0e), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de4));
	/**
	 * queryContacts puts the display name under this key and the contact id, as decimal text,
	 * under QUERY_ID, in one map per matching name row.
	 */
	static final String QUERY_NAME = StringDecoder.decodeTriple("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c71), (char) (KeyMaskOne.maskOne() ^ 0xed8cee7e), (char) (KeyMaskFour.maskFour() ^ 0x3d043ad9));
	// keys of the filter that filterContacts takes
	static final String FILTER_GIVEN_NAME = StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043acd), (char) (KeyMaskThree.maskThree() ^ 0xcfc29d5b), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0b));
	/**
	 * matches compares the values under this key and FILTER_GIVEN_NAME exactly, case included,
	 * against the contact's last structured-name row.
	 */
	static final String FILTER_FAMILY_NAME = StringDecoder.decodeTriple("", (char) (KeyMaskOne.maskOne() ^ 0xed8ceefc), (char) (KeyMaskTwo.maskTwo() ^ 0x15966cb0), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de1));
	/**
	 * These list keys are reached through Kind.filterKey in matches. Each must map to a Vector of
	 * Maps, and only the values of those Maps are compared with the kind's columns.
	 */
	static final String FILTER_PHONES = StringDecoder.decodeTriple("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee65), (char) (KeyMaskFour.maskFour() ^ 0x3d043ae0), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c61));
	static final String FILTER_EMAILS = StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043aba), (char) (KeyMaskOne.maskOne() ^ 0xed8ceebe), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de1));
	static final String FILTER_ADDRESSES = StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c14), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de4));
	static final String FILTER_ORGANIZATIONS = StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c28), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c61));
	static final String FILTER_WEBSITES = StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c78), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de1));
	// keys of the details map that getContactDetails gives
	static final String DETAILS_GIVEN_NAME = StringDecoder.decodePair("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a50), (char) (KeyMaskOne.maskOne() ^ 0xed8cee09));
	static final String DETAILS_FAMILY_NAME = StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c58), (char) (KeyMaskFour.maskFour() ^ 0x3d043ad5));
	static final String DETAILS_DISPLAY_NAME = StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c57), (char) (KeyMaskFour.maskFour() ^ 0x3d043ad4));
	/**
	 * getContactDetails always fills this key with the same display name as DETAILS_DISPLAY_NAME,
	 * and DETAILS_TO_CONTACT pairs it with CONTACT_DISPLAY_NAME_8300.
	 */
	static final String DETAILS_DISPLAY_NAME_8300 = StringDecoder.decodePair("", (char) (KeyMaskFour.maskFour() ^ 0x3d043aec), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0f));
	static final String DETAILS_PHONES = StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043ad7), (char) (KeyMaskFour.maskFour() ^ 0x3d043a1a), (char) (KeyMaskFour.maskFour() ^ 0x3d043adc));
	/**
	 * The per-field keys name the values inside each entry of a details list. They reach
	 * getContactDetails through Kind.detailsFields, in the same order as Kind.columns.
	 */
	static final String DETAILS_PHONE_NUMBER = StringDecoder.decodeTriple("", (char) (KeyMaskOne.maskOne() ^ 0xed8ceed4), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c3d), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0d));
	static final String DETAILS_PHONE_LABEL = StringDecoder.decodePair("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29daf), (char) (KeyMaskOne.maskOne() ^ 0xed8cee07));
	static final String DETAILS_EMAILS = StringDecoder.decodePair("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee99), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c64));
	static final String DETAILS_EMAIL_ADDRESS = StringDecoder.decodePair("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee03), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0a));
	static final String DETAILS_EMAIL_LABEL = StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966ca4), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de1));
	static final String DETAILS_ADDRESSES = StringDecoder.decodePair("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d50), (char) (KeyMaskOne.maskOne() ^ 0xed8cee09));
	static final String DETAILS_STREET = StringDecoder.decodePair("", (char) (KeyMaskFour.maskFour() ^ 0x3d043af4), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de0));
	static final String DETAILS_POBOX = StringDecoder.decodePair("", (char) (KeyMaskFour.maskFour() ^ 0x3d043af3), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0f));
	static final String DETAILS_NEIGHBORHOOD = StringDecoder.decodeTriple("", (char) (KeyMaskOne.maskOne() ^ 0xed8ceeca), (char) (KeyMaskFour.maskFour() ^ 0x3d043ae3), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de7));
	static final String DETAILS_CITY = StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d64), (char) (KeyMaskOne.maskOne() ^ 0xed8cee76), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0a));
	static final String DETAILS_REGION = StringDecoder.decodePair("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a01), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c60));
	static final String DETAILS_POSTCODE = StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29dd1), (char) (KeyMaskThree.maskThree() ^ 0xcfc29d62), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de6));
	static final String DETAILS_COUNTRY = StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a9a), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c06), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c62));
	static final String DETAILS_ORGANIZATIONS = StringDecoder.decodeTriple("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee14), (char) (KeyMaskThree.maskThree() ^ 0xcfc29d3e), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0c));
	static final String DETAILS_COMPANY = StringDecoder.decodePair("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee3e), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de4));
	static final String DETAILS_TITLE = StringDecoder.decodeTriple("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee66), (char) (KeyMaskThree.maskThree() ^ 0xcfc29d35), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c67));
	static final String DETAILS_DEPARTMENT = StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a5c), (char) (KeyMaskTwo.maskTwo() ^ 0x15966cfe), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c63));
	/**
	 * Holds a URI string for the contact's photo, not image bytes. It is set only when the contact
	 * has a photo data row.
	 */
	static final String DETAILS_PHOTO = StringDecoder.decodePair("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee29), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0c));
	static final String DETAILS_WEBSITES = StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a2a), (char) (KeyMaskThree.maskThree() ^ 0xcfc29d96), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0c));
	static final String DETAILS_URL = StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d16), (char) (KeyMaskOne.maskOne() ^ 0xed8cee27), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c65));
	static final String DETAILS_WEBSITE_LABEL = StringDecoder.decodePair("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d4e), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0b));
	// keys of the contact table that fillContact writes and storeContact takes
	static final String CONTACT_GIVEN_NAME = StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043ae4), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c76), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0a));
	static final String CONTACT_FAMILY_NAME = StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d70), (char) (KeyMaskFour.maskFour() ^ 0x3d043a09), (char) (KeyMaskFour.maskFour() ^ 0x3d043ad8));
	static final String CONTACT_DISPLAY_NAME = StringDecoder.decodePair("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29da0), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0a));
	/**
	 * storeContact reads the display name from this key only when the table has no
	 * CONTACT_DISPLAY_NAME key at all.
	 */
	static final String CONTACT_DISPLAY_NAME_8300 = StringDecoder.decodeTriple("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966cce), (char) (KeyMaskOne.maskOne() ^ 0xed8ceeb1), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c63));
	static final String CONTACT_PHONES = StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a4d), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c5f), (char) (KeyMaskOne.maskOne() ^ 0xed8cee09));
	/**
	 * The per-field keys are looked up in the map part of each list entry by storeContact, through
	 * Kind.contactFields.
	 */
	static final String CONTACT_PHONE_NUMBER = StringDecoder.decodePair("", (char) (KeyMaskFour.maskFour() ^ 0x3d043ae7), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de1));
	static final String CONTACT_PHONE_LABEL = StringDecoder.decodeTriple("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c0a), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c54), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de2));
	static final String CONTACT_EMAILS = StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966ce9), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0d));
	static final String CONTACT_EMAIL_ADDRESS = StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043acb), (char) (KeyMaskTwo.maskTwo() ^ 0x15966cd7), (char) (KeyMaskFour.maskFour() ^ 0x3d043adb));
	static final String CONTACT_EMAIL_LABEL = StringDecoder.decodePair("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee8a), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0d));
	static final String CONTACT_ADDRESSES = StringDecoder.decodeTriple("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee45), (char) (KeyMaskTwo.maskTwo() ^ 0x15966cb9), (char) (KeyMaskFour.maskFour() ^ 0x3d043ad8));
	static final String CONTACT_STREET = StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d10), (char) (KeyMaskOne.maskOne() ^ 0xed8cee60), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c62));
	static final String CONTACT_POBOX = StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d1e), (char) (KeyMaskTwo.maskTwo() ^ 0x15966cee), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c65));
	static final String CONTACT_NEIGHBORHOOD = StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d27), (char) (KeyMaskFour.maskFour() ^ 0x3d043adb), (char) (KeyMaskFour.maskFour() ^ 0x3d043adc));
	static final String CONTACT_CITY = StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043aad), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c57), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c61));
	static final String CONTACT_REGION = StringDecoder.decodeTriple("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee67), (char) (KeyMaskOne.maskOne() ^ 0xed8cee20), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c63));
	static final String CONTACT_POSTCODE = StringDecoder.decodeTriple("", (char) (KeyMaskOne.maskOne() ^ 0xed8ceed5), (char) (KeyMaskFour.maskFour() ^ 0x3d043a1f), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0b));
	static final String CONTACT_COUNTRY = StringDecoder.decodePair("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee09), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c61));
	static final String CONTACT_ORGANIZATIONS = StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a0b), (char) (KeyMaskThree.maskThree() ^ 0xcfc29dc1), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c60));
	static final String CONTACT_COMPANY = StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d38), (char) (KeyMaskFour.maskFour() ^ 0x3d043aa9), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de2));
	static final String CONTACT_TITLE = StringDecoder.decodePair("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee70), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c61));
	static final String CONTACT_DEPARTMENT = StringDecoder.decodePair("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d23), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0e));
	/**
	 * storeContact never reads this key; it appears only in DETAILS_TO_CONTACT, where it selects
	 * DETAILS_PHOTO.
	 */
	static final String CONTACT_PHOTO = StringDecoder.decodePair("", (char) (KeyMaskFour.maskFour() ^ 0x3d043af7), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de5));
	static final String CONTACT_WEBSITES = StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a41), (char) (KeyMaskOne.maskOne() ^ 0xed8cee3c), (char) (KeyMaskFour.maskFour() ^ 0x3d043add));
	static final String CONTACT_URL = StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c63), (char) (KeyMaskThree.maskThree() ^ 0xcfc29deb));
	static final String CONTACT_WEBSITE_LABEL = StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a1b), (char) (KeyMaskOne.maskOne() ^ 0xed8cee5a), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0f));

	/** A kind of data row that a contact holds a list of. */
	private static final class Kind {
		/**
		 * mimeType picks the data rows of this kind. The three keys name the kind's list in the
		 * filter, the details map and the contact table.
		 */
		final String mimeType, filterKey, detailsKey, contactKey;
		/**
		 * The three arrays are parallel: index i of columns, detailsFields and contactFields names
		 * one value. For phones, index 0 is Phone.NUMBER, DETAILS_PHONE_NUMBER and
		 * CONTACT_PHONE_NUMBER. The loops index the field arrays by columns.length, so a shorter
		 * field array throws ArrayIndexOutOfBoundsException.
		 */
		final String[] columns, detailsFields, contactFields;

		/**
		 * Keeps the given arrays themselves; the KINDS entries build fresh ones for each kind.
		 */
		Kind(String mimeType, String filterKey, String detailsKey, String contactKey,
				String[] columns, String[] detailsFields, String[] contactFields) {
			this.mimeType = mimeType;
			this.filterKey = filterKey;
			this.detailsKey = detailsKey;
			this.contactKey = contactKey;
			this.columns = columns;
			this.detailsFields = detailsFields;
			this.contactFields = contactFields;
		}
	}

	/**
	 * The list kinds, in the order matches checks them and storeContact inserts their rows. The
	 * structured name and the photo are not here; each is handled by its own code.
	 */
	private static final Kind[] KINDS = {
		new Kind(Phone.CONTENT_ITEM_TYPE, FILTER_PHONES, DETAILS_PHONES, CONTACT_PHONES,
				new String[]{Phone.NUMBER, Phone.LABEL},
				new String[]{DETAILS_PHONE_NUMBER, DETAILS_PHONE_LABEL},
				new String[]{CONTACT_PHONE_NUMBER, CONTACT_PHONE_LABEL}),
		new Kind(Email.CONTENT_ITEM_TYPE, FILTER_EMAILS, DETAILS_EMAILS, CONTACT_EMAILS,
				new String[]{Email.ADDRESS, Email.LABEL},
				new String[]{DETAILS_EMAIL_ADDRESS, DETAILS_EMAIL_LABEL},
				new String[]{CONTACT_EMAIL_ADDRESS, CONTACT_EMAIL_LABEL}),
		new Kind(StructuredPostal.CONTENT_ITEM_TYPE, FILTER_ADDRESSES, DETAILS_ADDRESSES, CONTACT_ADDRESSES,
				new String[]{StructuredPostal.STREET, StructuredPostal.POBOX, StructuredPostal.NEIGHBORHOOD,
						StructuredPostal.CITY, StructuredPostal.REGION, StructuredPostal.POSTCODE, StructuredPostal.COUNTRY},
				new String[]{DETAILS_STREET, DETAILS_POBOX, DETAILS_NEIGHBORHOOD, DETAILS_CITY, DETAILS_REGION,
						DETAILS_POSTCODE, DETAILS_COUNTRY},
				new String[]{CONTACT_STREET, CONTACT_POBOX, CONTACT_NEIGHBORHOOD, CONTACT_CITY, CONTACT_REGION,
						CONTACT_POSTCODE, CONTACT_COUNTRY}),
		new Kind(Organization.CONTENT_ITEM_TYPE, FILTER_ORGANIZATIONS, DETAILS_ORGANIZATIONS, CONTACT_ORGANIZATIONS,
				new String[]{Organization.COMPANY, Organization.TITLE, Organization.DEPARTMENT},
				new String[]{DETAILS_COMPANY, DETAILS_TITLE, DETAILS_DEPARTMENT},
				new String[]{CONTACT_COMPANY, CONTACT_TITLE, CONTACT_DEPARTMENT}),
		new Kind(Website.CONTENT_ITEM_TYPE, FILTER_WEBSITES, DETAILS_WEBSITES, CONTACT_WEBSITES,
				new String[]{Website.URL, Website.LABEL},
				new String[]{DETAILS_URL, DETAILS_WEBSITE_LABEL},
				new String[]{CONTACT_URL, CONTACT_WEBSITE_LABEL}),
	};

	/** Each details-map key beside the contact-table key that fillContact writes its value under. */
	private static final String[][] DETAILS_TO_CONTACT = {
		{DETAILS_GIVEN_NAME, CONTACT_GIVEN_NAME},
		{DETAILS_FAMILY_NAME, CONTACT_FAMILY_NAME},
		{DETAILS_DISPLAY_NAME, CONTACT_DISPLAY_NAME},
		{DETAILS_DISPLAY_NAME_8300, CONTACT_DISPLAY_NAME_8300},
		{DETAILS_PHONES, CONTACT_PHONES},
		{DETAILS_EMAILS, CONTACT_EMAILS},
		{DETAILS_ADDRESSES, CONTACT_ADDRESSES},
		{DETAILS_ORGANIZATIONS, CONTACT_ORGANIZATIONS},
		{DETAILS_WEBSITES, CONTACT_WEBSITES},
		{DETAILS_PHOTO, CONTACT_PHOTO},
	};

	/**
	 * Created on the first getInstance call and kept after that; getInstance never replaces it.
	 */
	private static ContactQuery instance;

	/**
	 * Only setContext and the constructor write this field, and no method here reads it.
	 */
	private Context context;
	/**
	 * Every query and batch goes through this resolver. setContext does not change it, so reaching
	 * another provider needs setContentResolver.
	 */
	private ContentResolver resolver;

	private ContactQuery(Context context) {
		this.context = context;
		this.resolver = context.getContentResolver();
	}

	/**
	 * Synchronized so that two threads calling at once cannot build two instances. The activity
	 * context is taken only on the first call; later calls ignore any new activity.
	 */
	public static synchronized ContactQuery getInstance() {
		if (instance == null)
			instance = new ContactQuery(KonyMain.getActContext());
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setContentResolver(ContentResolver resolver) {
		this.resolver = resolver;
	}

	/** Contacts whose display name holds the name, case aside, ordered by display name. */
	public ArrayList<HashMap<String, String>> queryContacts(String name) {
		ArrayList<HashMap<String, String>> contacts = new ArrayList<HashMap<String, String>>();
		// The MIMETYPE condition keeps only structured-name rows, so a contact appears once per
		// name row. The name goes into the LIKE argument wrapped in %, so it matches anywhere in
		// the display name. SQLite's LIKE ignores ASCII case, which is why "LOVE" finds "Ada
		// Lovelace". A % or _ inside the name acts as a wildcard, and a null name becomes the
		// pattern "%null%". Rows come back sorted by display name.
		Cursor cursor = resolver.query(Data.CONTENT_URI,
				new String[]{Data.CONTACT_ID, StructuredName.DISPLAY_NAME},
				Data.MIMETYPE + " = ? AND " + StructuredName.DISPLAY_NAME + " LIKE ?",
				new String[]{StructuredName.CONTENT_ITEM_TYPE, "%" + name + "%"},
				StructuredName.DISPLAY_NAME);
		// The finally block closes the cursor even when reading a row throws.
		try {
			while (cursor.moveToNext()) {
				HashMap<String, String> contact = new HashMap<String, String>();
				// Column indexes follow the projection: 0 is CONTACT_ID and 1 is DISPLAY_NAME.
				contact.put(QUERY_ID, cursor.getString(0));
				contact.put(QUERY_NAME, cursor.getString(1));
				contacts.add(contact);
			}
		} finally {
			cursor.close();
		}
		// An empty list, never null, when no name matches.
		return contacts;
	}

	/** The lowest id of the contacts that meet every criterion given, or null. */
	public String filterContacts(Hashtable<String, Object> filter) {
		// Loads every data row on the device, grouped by contact. The TreeMap iterates ids in
		// ascending order, so the first contact that matches is the lowest id. With Ada as 1 and
		// Alan as 2, a given-name filter of "Alan" fails on 1 and returns "2". An empty filter
		// returns the lowest id, and null comes back only when no contact matches.
		for (Map.Entry<Long, List<ContentValues>> contact : dataRows(null, null).entrySet()) {
			if (matches(contact.getValue(), filter))
				return String.valueOf(contact.getKey());
		}
		return null;
	}

	private static boolean matches(List<ContentValues> rows, Hashtable<String, Object> filter) {
		// Starts as an empty ContentValues, so a contact without a name row yields null for both
		// names and fails any name criterion. With several name rows, the last one in _ID order is
		// used.
		ContentValues name = new ContentValues();
		for (ContentValues row : rows) {
			if (StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(Data.MIMETYPE)))
				name = row;
		}
		// text turns the filter value into a String with toString. Hashtable values are never
		// null, so a null name in the row never equals it.
		if (filter.containsKey(FILTER_GIVEN_NAME)
				&& !text(filter.get(FILTER_GIVEN_NAME)).equals(name.getAsString(StructuredName.GIVEN_NAME)))
			return false;
		if (filter.containsKey(FILTER_FAMILY_NAME)
				&& !text(filter.get(FILTER_FAMILY_NAME)).equals(name.getAsString(StructuredName.FAMILY_NAME)))
			return false;
		// Every kind named in the filter must be satisfied. Each entry in its Vector must find
		// some row of that kind, and two entries may be satisfied by the same row. A value that is
		// not a Vector of Maps throws ClassCastException.
		for (Kind kind : KINDS) {
			Object entries = filter.get(kind.filterKey);
			if (entries == null)
				continue;
			for (Object entry : (Vector<?>) entries) {
				if (!hasRow(rows, kind, ((Map<?, ?>) entry).values()))
					return false;
			}
		}
		return true;
	}

	/** Whether one row of the kind holds each of the values in one of the kind's fields. */
	private static boolean hasRow(List<ContentValues> rows, Kind kind, Iterable<?> values) {
		for (ContentValues row : rows) {
			if (!kind.mimeType.equals(row.getAsString(Data.MIMETYPE)))
				continue;
			// Column values are read fresh for each row of the kind. A missing column gives null,
			// which then matches a null value.
			List<String> fields = new ArrayList<String>();
			for (String column : kind.columns)
				fields.add(row.getAsString(column));
			boolean all = true;
			for (Object value : values)
				all &= fields.contains(text(value));
			if (all)
				return true;
		}
		return false;
	}

	/** Stores the contact as one raw contact with a data row per name and list entry. */
	public boolean storeContact(Hashtable<String, Object> contact) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// This insert must stay first. Every data row takes its RAW_CONTACT_ID by back-reference
		// to result 0, and the null account type and name make the raw contact local to the
		// device.
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null)
				.build());
		// The fallback applies only when the CONTACT_DISPLAY_NAME key is absent, not when its
		// value fails to convert.
		Object displayName = contact.containsKey(CONTACT_DISPLAY_NAME)
				? contact.get(CONTACT_DISPLAY_NAME) : contact.get(CONTACT_DISPLAY_NAME_8300);
		// A name row is always inserted, even when the given, family and display names are all
		// null.
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.GIVEN_NAME, text(contact.get(CONTACT_GIVEN_NAME)))
				.withValue(StructuredName.FAMILY_NAME, text(contact.get(CONTACT_FAMILY_NAME)))
				.withValue(StructuredName.DISPLAY_NAME, text(displayName))
				.build());
		for (Kind kind : KINDS) {
			Object list = contact.get(kind.contactKey);
			// A missing list, or a value that is not a LuaTable, is skipped without error.
			if (!(list instanceof LuaTable))
				continue;
			// Entries are taken from the table's list part, and each entry's fields from its own
			// map part. One data insert is added per entry, in list order.
			for (Object entry : ((LuaTable) list).list) {
				ContentProviderOperation.Builder row = ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID, 0)
						.withValue(Data.MIMETYPE, kind.mimeType);
				for (int i = 0; i < kind.columns.length; i++) {
					// A field the entry lacks becomes a null column. text keeps null as null
					// instead of the string "null".
					String value = text(((LuaTable) entry).map.get(kind.contactFields[i]));
					row.withValue(kind.columns[i], value);
					// LABEL and TYPE are the same columns in every kind
					if (value != null && kind.columns[i].equals(Phone.LABEL))
						row.withValue(Phone.TYPE, BaseTypes.TYPE_CUSTOM);
				}
				ops.add(row.build());
			}
		}
		try {
			// applyBatch sends the operations to the contacts authority in list order.
			resolver.applyBatch(ContactsContract.AUTHORITY, ops);
			return true;
		} catch (RemoteException | OperationApplicationException e) {
			return false;
		}
	}

	/** The contact's rows under the details-map keys; empty for an unknown id. */
	public HashMap<String, Object> getContactDetails(String id) {
		HashMap<String, Object> details = new HashMap<String, Object>();
		long contactId = Long.parseLong(id);
		// The selection already limits rows to this contact, so the map holds at most this one
		// key. get returns null when the contact has no data rows.
		List<ContentValues> rows = dataRows(Data.CONTACT_ID + " = ?", new String[]{id}).get(contactId);
		if (rows == null)
			return details;
		for (ContentValues row : rows) {
			String mimeType = row.getAsString(Data.MIMETYPE);
			if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
				details.put(DETAILS_GIVEN_NAME, row.getAsString(StructuredName.GIVEN_NAME));
				details.put(DETAILS_FAMILY_NAME, row.getAsString(StructuredName.FAMILY_NAME));
				details.put(DETAILS_DISPLAY_NAME, row.getAsString(StructuredName.DISPLAY_NAME));
				// Both display-name keys get the same value. A later name row overwrites the
				// earlier one.
				details.put(DETAILS_DISPLAY_NAME_8300, row.getAsString(StructuredName.DISPLAY_NAME));
			} else if (Photo.CONTENT_ITEM_TYPE.equals(mimeType)) {
				// The value is built from the contact id alone, giving the photo directory of that
				// contact. Contact 1 yields a URI ending in contacts/1/photo.
				Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
				details.put(DETAILS_PHOTO,
						Uri.withAppendedPath(contactUri, Contacts.Photo.CONTENT_DIRECTORY).toString());
			}
			// The name and photo rows also pass through this loop, but no Kind has their MIME
			// types, so they add nothing.
			for (Kind kind : KINDS) {
				if (!kind.mimeType.equals(mimeType))
					continue;
				HashMap<String, String> entry = new HashMap<String, String>();
				for (int i = 0; i < kind.columns.length; i++)
					entry.put(kind.detailsFields[i], row.getAsString(kind.columns[i]));
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) details.get(kind.detailsKey);
				// Lists are created on a kind's first row. A kind with no rows has no key in the
				// map, not an empty list.
				if (list == null)
					details.put(kind.detailsKey, list = new ArrayList<HashMap<String, String>>());
				list.add(entry);
			}
		}
		return details;
	}

	/** The contact's details, keeping only the fields whose contact-table keys are in keys.list. */
	public HashMap<String, Object> getSelectedContactDetails(String id, LuaTable keys) {
		HashMap<String, Object> details = getContactDetails(id);
		for (String[] pair : DETAILS_TO_CONTACT) {
			if (!keys.list.contains(pair[1]))
				details.remove(pair[0]);
		}
		return details;
	}

	/** The data rows that meet the selection, by contact id in ascending order. */
	private TreeMap<Long, List<ContentValues>> dataRows(String selection, String[] selectionArgs) {
		TreeMap<Long, List<ContentValues>> contacts = new TreeMap<Long, List<ContentValues>>();
		Cursor cursor = resolver.query(Data.CONTENT_URI, null, selection, selectionArgs, Data._ID);
		try {
			while (cursor.moveToNext()) {
				ContentValues row = new ContentValues();
				// The row is copied into ContentValues so its values outlive the cursor, which is
				// closed before the map is returned.
				DatabaseUtils.cursorRowToContentValues(cursor, row);
				Long contactId = row.getAsLong(Data.CONTACT_ID);
				if (!contacts.containsKey(contactId))
					contacts.put(contactId, new ArrayList<ContentValues>());
				contacts.get(contactId).add(row);
			}
		} finally {
			cursor.close();
		}
		return contacts;
	}

	/**
	 * Converts with toString, but keeps null as null rather than turning it into the string
	 * "null".
	 */
	private static String text(Object value) {
		return value == null ? null : value.toString();
	}
}
