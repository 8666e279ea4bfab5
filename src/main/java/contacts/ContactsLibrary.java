/*
 * Bridges script calls to contact lookup, storage and detail filling. execute receives a method
 * name and an argument array, runs a permission check, then picks a branch by comparing the name
 * with strings built by StringDecoder. Three of the four branches first point the shared
 * ContactQuery instance at the current activity context and its content resolver. Branches that
 * return contact data pass each record's LuaTable through fillContact. fillContact reads the id
 * stored in that table, fetches details from ContactQuery, and writes scalar fields, nested lists
 * and an optional photo back into the same table. Results return as one-element Object arrays, or
 * null when no branch matches or storage fails.
 */
package contacts;

import android.content.Context;
import android.net.Uri;

import com.konylabs.android.KonyApplication;
import com.konylabs.android.KonyMain;
import com.konylabs.api.io.RawBytes;
import com.konylabs.libintf.JSLibrary;
import com.konylabs.vm.LuaNil;
import com.konylabs.vm.LuaTable;
import com.konylabs.vmintf.KonyJSVM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class ContactsLibrary extends JSLibrary{
    /**
     * Kept from the constructor, but execute takes its context from KonyMain.getActContext() on
     * every call instead of reading this field.
     */
    private Context context;
    public Object pendingResult = null;
	/**
	 * Each keyName constant is built once, during class initialisation, by XOR-ing a literal with
	 * a KeyMask helper's value and passing the resulting chars to StringDecoder. An exception from
	 * any helper here would stop the whole class from loading.
	 */
	private static final String keyNameOne = StringDecoder.decodeTriple("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee19), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c3e), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c62));
	private static final String keyNameTwo = StringDecoder.decodePair("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee8e), (char) (KeyMaskFour.maskFour() ^ 0x3d043ad4));
	private static final String keyNameThree = StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d0d), (char) (KeyMaskFour.maskFour() ^ 0x3d043a91), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de2));
	private static final String keyNameFour = StringDecoder.decodePair("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d58), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de0));
	private static final String keyNameFive = StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043aac), (char) (KeyMaskThree.maskThree() ^ 0xcfc29dbe), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0d));
    
    /**
     * Only stores the given context; no query state is prepared until execute runs.
     */
    public ContactsLibrary(Context context)
    {
    	this.context = context;   	
    }
    
    /**
     * Returns null when the arguments are missing, when the name matches no branch, or when a
     * store fails; otherwise returns a one-element array holding a LuaTable, LuaNil.nil, the
     * caller's table or null.
     */
    public Object[] execute(String methodName, Object[] params) {
		// A nil or absent first argument ends the call before the permission check, so every
		// branch can assume params[0] is present.
		if(params==null||params.length==0||params[0]==LuaNil.nil)
    		return null;
		
		// Runs before dispatch, so a call with an unrecognised method name still triggers the
		// check.
		PermissionChecker.checkPermission(24, StringDecoder.decodePair("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee61), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de3)));
    	
    	// The branches compare with == rather than equals, so a branch is taken only when the
    	// interned name and the decoded string are the same String instance.
    	String functionName = methodName.intern();
		
		// Search branch: builds a filter from the caller's table, asks ContactQuery for one
		// matching contact id, and returns a table holding that id plus its filled-in details.
		if (functionName == StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c98), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c62)))
		{
			KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29dc1), (char) (KeyMaskFour.maskFour() ^ 0x3d043aee), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0b)), StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d74), (char) (KeyMaskThree.maskThree() ^ 0xcfc29d84), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de3)));
            // The singleton is repointed at the current activity on every call, because the
            // activity may have changed since the last call.
            ContactQuery query = ContactQuery.getInstance();
            query.setContext(KonyMain.getActContext());
            query.setContentResolver(KonyMain.getActContext().getContentResolver());  
    		Hashtable<String, Object> filter_params = new Hashtable<String, Object> ();
    		// The first argument must be a LuaTable; any other non-nil value throws
    		// ClassCastException here.
    		LuaTable funcargs = (LuaTable)params[0];
    		Object fName = funcargs.getTable(StringDecoder.decodePair("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29dcc), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c64)));
    		Object lName = funcargs.getTable(StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c97), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de5)));
    		// Only non-nil name parts are added to the filter, so filterContacts sees absent keys
    		// rather than nil markers for fields the caller left out.
    		if (fName!=LuaNil.nil)
    			filter_params.put(StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043acd), (char) (KeyMaskThree.maskThree() ^ 0xcfc29d5b), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0b)),fName);
    		if (lName!=LuaNil.nil)
    			filter_params.put(StringDecoder.decodeTriple("", (char) (KeyMaskOne.maskOne() ^ 0xed8ceefc), (char) (KeyMaskTwo.maskTwo() ^ 0x15966cb0), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de1)),lName);
    		Object phones = funcargs.getTable(StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d3d), (char) (KeyMaskThree.maskThree() ^ 0xcfc29d0d), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de2)));
    		// The list part of the table is converted element by element into each element's
    		// Hashtable map. For example, a two-entry list of tables becomes a Vector of two
    		// Hashtables. An element that is not a LuaTable throws ClassCastException.
    		if(phones!=LuaNil.nil)
    		{
    			Vector<?> vec = ((com.konylabs.vm.LuaTable)phones).list;
    			Vector<Object> vec2 = new Vector<Object>();
    			for(int x=0;x<vec.size();x++){
    				Object element = vec.get(x);
    				vec2.add(((com.konylabs.vm.LuaTable) element).map);
    			}
    			filter_params.put(StringDecoder.decodeTriple("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee65), (char) (KeyMaskFour.maskFour() ^ 0x3d043ae0), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c61)), vec2);
    		}
    		// Same conversion as for phones: each list element's map goes into a new Vector stored
    		// under its own filter key.
    		Object emailTable = funcargs.getTable(StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d41), (char) (KeyMaskThree.maskThree() ^ 0xcfc29d1b), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0a)));
    		if(emailTable!=LuaNil.nil)
    		{
    			Vector<?> vec = ((com.konylabs.vm.LuaTable)emailTable).list;
    			Vector<Object> vec2 = new Vector<Object>();
    			for(int x=0;x<vec.size();x++){
    				Object element = vec.get(x);
    				vec2.add(((com.konylabs.vm.LuaTable) element).map);
    			}
    			filter_params.put(StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043aba), (char) (KeyMaskOne.maskOne() ^ 0xed8ceebe), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de1)), vec2);
    		}
    		// Same list-to-Vector conversion, applied to the addresses entry.
    		Object addresses = funcargs.getTable(StringDecoder.decodePair("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a1e), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de1)));
    		if(addresses!=LuaNil.nil)
    		{
    			Vector<?> vec = ((com.konylabs.vm.LuaTable)addresses).list;
    			Vector<Object> vec2 = new Vector<Object>();
    			for(int x=0;x<vec.size();x++){
    				Object element = vec.get(x);
    				vec2.add(((com.konylabs.vm.LuaTable) element).map);
    			}
    			filter_params.put(StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c14), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de4)), vec2);
    		}
    		// Same list-to-Vector conversion, applied to the orgs entry.
    		Object orgs = funcargs.getTable(StringDecoder.decodePair("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d95), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0d)));
    		if(orgs!=LuaNil.nil)
    		{
    			Vector<?> vec = ((com.konylabs.vm.LuaTable)orgs).list;
    			Vector<Object> vec2 = new Vector<Object>();
    			for(int x=0;x<vec.size();x++){
    				Object element = vec.get(x);
    				vec2.add(((com.konylabs.vm.LuaTable) element).map);
    			}
    			filter_params.put(StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c28), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c61)), vec2);
    		}
    		// Same list-to-Vector conversion, applied to the links entry; this is the last filter
    		// entry built before the query runs.
    		Object links = funcargs.getTable(StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a63), (char) (KeyMaskOne.maskOne() ^ 0xed8cee5c), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c62)));
    		if(links!=LuaNil.nil)
    		{
    			Vector<?> vec = ((com.konylabs.vm.LuaTable)links).list;
    			Vector<Object> vec2 = new Vector<Object>();
    			for(int x=0;x<vec.size();x++){
    				Object element = vec.get(x);
    				vec2.add(((com.konylabs.vm.LuaTable) element).map);
    			}
    			filter_params.put(StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c78), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de1)), vec2);
    		}
    		// filterContacts receives every filter entry gathered above and returns one id, or
    		// null when nothing matches.
    		String contactId = query.filterContacts(filter_params);
    		LuaTable result = new LuaTable();
    		// When nothing matches, the result still holds a key, set to nil, so the caller gets a
    		// table rather than a bare nil.
    		if(contactId==null)
    			result.setTable(StringDecoder.decodeTriple("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c36), (char) (KeyMaskFour.maskFour() ^ 0x3d043a5f), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0e)), LuaNil.nil);
    		else
    		{
    			// fillContact reads the id back under its own key (see fillContact). If that key
    			// differs from the one written here, fillContact returns without adding details.
    			result.setTable(StringDecoder.decodeTriple("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966ca9), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c71), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c60)), contactId);
    			fillContact(result,null);
    		}
    		KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, StringDecoder.decodeTriple("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c37), (char) (KeyMaskFour.maskFour() ^ 0x3d043a70), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de3)), StringDecoder.decodeTriple("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c8e), (char) (KeyMaskThree.maskThree() ^ 0xcfc29d60), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0c)));
    		return new Object[]{result};
		}
		else if(functionName == StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29dbd), (char) (KeyMaskOne.maskOne() ^ 0xed8ceebc), (char) (KeyMaskFour.maskFour() ^ 0x3d043adf)))
		{
			KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a9d), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c88), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c67)), StringDecoder.decodeTriple("", (char) (KeyMaskOne.maskOne() ^ 0xed8ceef5), (char) (KeyMaskFour.maskFour() ^ 0x3d043a5c), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c65)));
            ContactQuery query = ContactQuery.getInstance();
            query.setContext(KonyMain.getActContext());
            query.setContentResolver(KonyMain.getActContext().getContentResolver());  
    		// Defaults: details are filled and no key filtering applies unless the caller passes
    		// the optional second and third arguments.
    		boolean includePhoto = true;
    		LuaTable keys = null;
    		if(params.length >= 2 && params[1] != LuaNil.nil)
    		{
    			// The cast unboxes a Boolean. Any other non-nil type in the second slot throws
    			// ClassCastException.
    			includePhoto = (boolean) params[1];
    		}
    		// A non-table third argument is ignored, leaving keys null, so fillContact then loads
    		// every detail.
    		if(params.length >= 3 && params[2] != LuaNil.nil && params[2] instanceof LuaTable)	//Used to return only passed in keys
    		{
    			keys = (LuaTable) params[2];
    		}
    		// The start time is used only for the elapsed-milliseconds log entry after the query.
    		long startTime = System.currentTimeMillis();
    		// params[0] must be a String here; a table or number throws ClassCastException.
    		ArrayList<HashMap<String, String>> nameDetails = query.queryContacts((String) params[0]);
    		KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(0, StringDecoder.decodePair("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29db4), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c62)), StringDecoder.decodePair("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d44), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de5)) + nameDetails.size());
    		KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(0, StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c77), (char) (KeyMaskOne.maskOne() ^ 0xed8cee08)), StringDecoder.decodeTriple("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c53), (char) (KeyMaskFour.maskFour() ^ 0x3d043af9), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de5))+(System.currentTimeMillis()-startTime));
    		// No rows gives LuaNil.nil, not an empty table, so callers must test for nil.
    		if(nameDetails.size() == 0)
    			return new Object[]{LuaNil.nil};
    		LuaTable contacts = new LuaTable();
    		// Rows are appended in the order queryContacts returned them.
    		for(HashMap<String, String> details : nameDetails)
    		{
    			LuaTable contact = new LuaTable();
    			String id = details.get(StringDecoder.decodeTriple("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c6a), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c0e), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de4)));
    			String fullName = details.get(StringDecoder.decodeTriple("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c71), (char) (KeyMaskOne.maskOne() ^ 0xed8cee7e), (char) (KeyMaskFour.maskFour() ^ 0x3d043ad9)));
    			// A row without an id still adds an empty table, so the output keeps one entry per
    			// row.
    			if(id!=null)
    			{
	    			contact.setTable(StringDecoder.decodePair("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29ddd), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de7)), id);
	    			contact.setTable(StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043ada), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c79), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de5)), fullName);
	    			// includePhoto gates the whole fillContact call, so false skips phones, emails
	    			// and all other details, not just the photo.
	    			if(includePhoto) {
	    				fillContact(contact, keys);
	    			}
	    			// Runs after fillContact, so clearing wins. If keys is given and its list
	    			// lacks this string, the entry is set to null even if fillContact just wrote
	    			// it. With no keys, both entries stay as set.
	    			if (keys!=null&&(!keys.list.contains(StringDecoder.decodePair("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee33), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de1)))))
	    				contact.setTable(StringDecoder.decodePair("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29da4), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c62)), null);
	    			// Same rule as above, for a second key string and its entry.
	    			if (keys!=null&&(!keys.list.contains(StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c3e), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c60)))))
	    				contact.setTable(StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c33), (char) (KeyMaskFour.maskFour() ^ 0x3d043adf)), null);
    			}
    			// The table is added whether or not it was filled.
    			contacts.add(contact);
    		}
    		KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c87), (char) (KeyMaskThree.maskThree() ^ 0xcfc29deb)), StringDecoder.decodePair("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a9c), (char) (KeyMaskOne.maskOne() ^ 0xed8cee06)));
    		return new Object[]{contacts};
		}
		else if(functionName == StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c0e), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de3)))
		{
			KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, StringDecoder.decodePair("", (char) (KeyMaskOne.maskOne() ^ 0xed8ceec4), (char) (KeyMaskFour.maskFour() ^ 0x3d043ad9)), StringDecoder.decodePair("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a47), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0e)));
            ContactQuery query = ContactQuery.getInstance();
            query.setContext(KonyMain.getActContext());
            query.setContentResolver(KonyMain.getActContext().getContentResolver());
            boolean stored = false;
            // A non-table argument skips the store and leaves stored false, so the call returns
            // null.
            if(params[0] instanceof LuaTable){
            	// The table's Hashtable map goes to storeContact as it is; its key names must be
            	// the ones storeContact expects.
            	Hashtable<String, Object> contact = ((LuaTable) params[0]).map;
            	stored = query.storeContact(contact);
            }
    		KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, StringDecoder.decodePair("", (char) (KeyMaskFour.maskFour() ^ 0x3d043aea), (char) (KeyMaskFour.maskFour() ^ 0x3d043ad5)), StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043acb), (char) (KeyMaskThree.maskThree() ^ 0xcfc29d4d), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de0)));
    		// On success the caller's own table object is returned, not a copy.
    		return stored ? new Object[]{params[0]} : null;
		}
		else if(functionName == StringDecoder.decodePair("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a54), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c64)))
		{
			KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, StringDecoder.decodeTriple("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c43), (char) (KeyMaskThree.maskThree() ^ 0xcfc29da0), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de1)), StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a8c), (char) (KeyMaskThree.maskThree() ^ 0xcfc29d49), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0d)));
			LuaTable contactInfo = null;
			// The table is filled in place, so the caller's reference shows the new fields after
			// the call.
			if(params[0] instanceof LuaTable){
				contactInfo = (LuaTable) params[0];
                fillContact(contactInfo,null);
			}
    		KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(1, StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29dd6), (char) (KeyMaskOne.maskOne() ^ 0xed8ceee2), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c63)), StringDecoder.decodeTriple("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c25), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c72), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de3)));
            // A non-table argument gives an array holding null rather than a null return.
            return new Object[]{contactInfo};
		}

		// Reached only when the interned name matched none of the four branches.
		return null;
    }

	/**
	 * Returns the fixed name the framework uses to register this library.
	 */
	public String getNameSpace() {
		return StringDecoder.decodeTriple("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee12), (char) (KeyMaskFour.maskFour() ^ 0x3d043a3f), (char) (KeyMaskFour.maskFour() ^ 0x3d043ade));
	}
	
	/**
	 * Mutates con in place. keys null loads every detail; a table narrows the lookup through
	 * getSelectedContactDetails. A list missing from the details leaves the matching field in con
	 * untouched.
	 */
	private void fillContact(LuaTable con, LuaTable keys)
	{
		ContactQuery query = ContactQuery.getInstance();
		// Without an id there is nothing to look up, so con is returned unchanged.
		Object obj = con.getTable(StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c6b), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0b)));
		if(obj == LuaNil.nil)
			return;
		HashMap<String, Object> information;
		// The id must be a String; a number stored under that key throws ClassCastException.
		String contactId = (String) obj;
		
		if (keys==null)
			information = query.getContactDetails(contactId); //updating for all keys
		else
			information = query.getSelectedContactDetails(contactId,keys); //updating for only given keys
		
		// A detail absent from information makes get return null, and that null is still written
		// into con.
		con.setTable(StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043ae4), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c76), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0a)), information.get(StringDecoder.decodePair("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a50), (char) (KeyMaskOne.maskOne() ^ 0xed8cee09))));
		// Second scalar copy; it follows the same null rule as the line above.
		con.setTable(StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d70), (char) (KeyMaskFour.maskFour() ^ 0x3d043a09), (char) (KeyMaskFour.maskFour() ^ 0x3d043ad8)), information.get(StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c58), (char) (KeyMaskFour.maskFour() ^ 0x3d043ad5))));
		// the key for this field depends on the platform API level
		if(KonyMain.konyAPILevel < 8300)
			con.setTable(StringDecoder.decodePair("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29da0), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0a)), information.get(StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c57), (char) (KeyMaskFour.maskFour() ^ 0x3d043ad4))));
		else
			con.setTable(StringDecoder.decodeTriple("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966cce), (char) (KeyMaskOne.maskOne() ^ 0xed8ceeb1), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c63)), information.get(StringDecoder.decodePair("", (char) (KeyMaskFour.maskFour() ^ 0x3d043aec), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0f))));
		// Unchecked cast. information must hold a list of string maps here, or iterating it throws
		// ClassCastException.
		ArrayList<HashMap<String, String>> phoneNum = (ArrayList<HashMap<String, String>>) information.get(StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043ad7), (char) (KeyMaskFour.maskFour() ^ 0x3d043a1a), (char) (KeyMaskFour.maskFour() ^ 0x3d043adc)));
		if(phoneNum != null)
		{
			int len = phoneNum.size();
			// The outer table is created with the list length and receives one entry per list
			// item, in the same order.
			LuaTable phoneNumTable = new LuaTable(len, 0, true);
			for(int i = 0; i < len; i++)
			{
				HashMap<String, String> singleNumber = phoneNum.get(i);
				// Each item becomes a table sized from its map, holding two copied fields; a field
				// missing from the map is written as null.
				LuaTable number = new LuaTable(0, singleNumber.size(), 1.0F, true);
				String value = singleNumber.get(StringDecoder.decodeTriple("", (char) (KeyMaskOne.maskOne() ^ 0xed8ceed4), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c3d), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0d)));
				number.setTable(StringDecoder.decodePair("", (char) (KeyMaskFour.maskFour() ^ 0x3d043ae7), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de1)), value);
				value = singleNumber.get(StringDecoder.decodePair("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29daf), (char) (KeyMaskOne.maskOne() ^ 0xed8cee07)));
				number.setTable(StringDecoder.decodeTriple("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c0a), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c54), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de2)), value);
				phoneNumTable.add(number);
			}
			// The finished list replaces whatever con held under this key.
			con.setTable(StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a4d), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c5f), (char) (KeyMaskOne.maskOne() ^ 0xed8cee09)), phoneNumTable);
		}
		

		// Emails follow the same pattern as phones: each map becomes a two-field table in list
		// order.
		ArrayList<HashMap<String, String>> emails = (ArrayList<HashMap<String, String>>) information.get(StringDecoder.decodePair("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee99), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c64)));
		if(emails != null)
		{
			int len = emails.size();
			LuaTable emailsTable = new LuaTable(len, 0, true);
			for(int i = 0; i < len; i++)
			{
				HashMap<String, String> singleEmail = emails.get(i);
				LuaTable email = new LuaTable(0, singleEmail.size(), 1.0F, true);
				String value = singleEmail.get(StringDecoder.decodePair("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee03), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0a)));
				email.setTable(StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043acb), (char) (KeyMaskTwo.maskTwo() ^ 0x15966cd7), (char) (KeyMaskFour.maskFour() ^ 0x3d043adb)), value);
				value = singleEmail.get(StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966ca4), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de1)));
				email.setTable(StringDecoder.decodePair("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee8a), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0d)), value);
				emailsTable.add(email);
			}
			// Written only when an email list was present in information.
			con.setTable(StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966ce9), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0d)), emailsTable);
		}
		// Each address map is copied into a table with seven fields. addresses.get(i) below
		// returns the same map as singleAddress.
		ArrayList<HashMap<String, String>> addresses = (ArrayList<HashMap<String, String>>) information.get(StringDecoder.decodePair("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d50), (char) (KeyMaskOne.maskOne() ^ 0xed8cee09)));
		if(addresses != null)
		{
			int len = addresses.size();
			LuaTable addressTable = new LuaTable(len, 0, true);
			for(int i = 0; i < len; i++)
			{
				HashMap<String, String> singleAddress = addresses.get(i);
				LuaTable address = new LuaTable(0, singleAddress.size(), 1.0F, true);
				String value = singleAddress.get(StringDecoder.decodePair("", (char) (KeyMaskFour.maskFour() ^ 0x3d043af4), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de0)));
				address.setTable(StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d10), (char) (KeyMaskOne.maskOne() ^ 0xed8cee60), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c62)), value);
				value = addresses.get(i).get(StringDecoder.decodePair("", (char) (KeyMaskFour.maskFour() ^ 0x3d043af3), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0f)));
				address.setTable(StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d1e), (char) (KeyMaskTwo.maskTwo() ^ 0x15966cee), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c65)), value);
				value = addresses.get(i).get(StringDecoder.decodeTriple("", (char) (KeyMaskOne.maskOne() ^ 0xed8ceeca), (char) (KeyMaskFour.maskFour() ^ 0x3d043ae3), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de7)));
				address.setTable(StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d27), (char) (KeyMaskFour.maskFour() ^ 0x3d043adb), (char) (KeyMaskFour.maskFour() ^ 0x3d043adc)), value);
				value = addresses.get(i).get(StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d64), (char) (KeyMaskOne.maskOne() ^ 0xed8cee76), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0a)));
				address.setTable(StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043aad), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c57), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c61)), value);
				value = addresses.get(i).get(StringDecoder.decodePair("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a01), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c60)));
				address.setTable(StringDecoder.decodeTriple("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee67), (char) (KeyMaskOne.maskOne() ^ 0xed8cee20), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c63)), value);
				value = addresses.get(i).get(StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29dd1), (char) (KeyMaskThree.maskThree() ^ 0xcfc29d62), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de6)));
				address.setTable(StringDecoder.decodeTriple("", (char) (KeyMaskOne.maskOne() ^ 0xed8ceed5), (char) (KeyMaskFour.maskFour() ^ 0x3d043a1f), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0b)), value);
				value = addresses.get(i).get(StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a9a), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c06), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c62)));
				address.setTable(StringDecoder.decodePair("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee09), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c61)), value);
				addressTable.add(address);
			}
			// Written only when an address list was present in information.
			con.setTable(StringDecoder.decodeTriple("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee45), (char) (KeyMaskTwo.maskTwo() ^ 0x15966cb9), (char) (KeyMaskFour.maskFour() ^ 0x3d043ad8)), addressTable);
		}
		// Each organisation map is copied into a table with three fields, in list order.
		ArrayList<HashMap<String, String>> organization = (ArrayList<HashMap<String, String>>) information.get(StringDecoder.decodeTriple("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee14), (char) (KeyMaskThree.maskThree() ^ 0xcfc29d3e), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0c)));
		if(organization!=null)
		{
			int len = organization.size();
			LuaTable organizationTable = new LuaTable(len,0,true);
			for(int i=0;i<len;i++)
			{
				HashMap<String,String> singleOrganization = organization.get(i);
				LuaTable org = new LuaTable(0,singleOrganization.size(),1.0F,true);
				String value = singleOrganization.get(StringDecoder.decodePair("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee3e), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de4)));
				org.setTable(StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d38), (char) (KeyMaskFour.maskFour() ^ 0x3d043aa9), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de2)),value);
				value = singleOrganization.get(StringDecoder.decodeTriple("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee66), (char) (KeyMaskThree.maskThree() ^ 0xcfc29d35), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c67)));
				org.setTable(StringDecoder.decodePair("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee70), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c61)), value);
				value = singleOrganization.get(StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a5c), (char) (KeyMaskTwo.maskTwo() ^ 0x15966cfe), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c63)));
				org.setTable(StringDecoder.decodePair("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d23), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0e)), value);
				organizationTable.add(org);
			}
			// Written only when an organisation list was present in information.
			con.setTable(StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a0b), (char) (KeyMaskThree.maskThree() ^ 0xcfc29dc1), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c60)),organizationTable);
		}
		// When present, the value must be a String path, which is parsed as a Uri.
		Object byteArrayPath = information.get(StringDecoder.decodePair("", (char) (KeyMaskOne.maskOne() ^ 0xed8cee29), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0c)));
		if (byteArrayPath != null)
		{
			// RawBytes is built from that Uri and 0L. The value from its accessor is then wrapped
			// with KonyJSVM.createJSObject so the script side gets a native object.
			RawBytes byteArr = new RawBytes(Uri.parse((String)byteArrayPath),0L);
			con.setTable(StringDecoder.decodePair("", (char) (KeyMaskFour.maskFour() ^ 0x3d043af7), (char) (KeyMaskThree.maskThree() ^ 0xcfc29de5)), KonyJSVM.createJSObject(StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043ae9), (char) (KeyMaskFour.maskFour() ^ 0x3d043a71), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c61)), new Object[]{byteArr.ѧ0467ѧ04670467ѧ04670467()}));
		}
		// Web links follow the same pattern as phones and emails: each map becomes a two-field
		// table.
		ArrayList<HashMap<String, String>> weblinks = (ArrayList<HashMap<String, String>>) information.get(StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a2a), (char) (KeyMaskThree.maskThree() ^ 0xcfc29d96), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0c)));
		if(weblinks!=null)
		{
			int len = weblinks.size();
			LuaTable websiteTable = new LuaTable(len, 0, true);
			for (int i = 0; i < len; i++)
			{
				HashMap<String, String> singleWebsite = weblinks.get(i);
				LuaTable website = new LuaTable(0, singleWebsite.size(), 1.0F, true);
				String value = singleWebsite.get(StringDecoder.decodeTriple("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d16), (char) (KeyMaskOne.maskOne() ^ 0xed8cee27), (char) (KeyMaskTwo.maskTwo() ^ 0x15966c65)));
				website.setTable(StringDecoder.decodePair("", (char) (KeyMaskTwo.maskTwo() ^ 0x15966c63), (char) (KeyMaskThree.maskThree() ^ 0xcfc29deb)), value);
				value = singleWebsite.get(StringDecoder.decodePair("", (char) (KeyMaskThree.maskThree() ^ 0xcfc29d4e), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0b)));
				website.setTable(StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a1b), (char) (KeyMaskOne.maskOne() ^ 0xed8cee5a), (char) (KeyMaskOne.maskOne() ^ 0xed8cee0f)), value);
				websiteTable.add(website);
			}
			// Written only when a link list was present in information.
			con.setTable(StringDecoder.decodeTriple("", (char) (KeyMaskFour.maskFour() ^ 0x3d043a41), (char) (KeyMaskOne.maskOne() ^ 0xed8cee3c), (char) (KeyMaskFour.maskFour() ^ 0x3d043add)), websiteTable);
		}
	}  
}
