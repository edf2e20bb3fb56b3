/*
 * Builds its screen in code: a state label, a password field, a data label and a list of found
 * devices, and then starts the starter service. The static subs below read starter's static fields
 * and write to the widgets of mostCurrent, which onCreate sets and onDestroy clears.
 * Common.CallSubNew skips these subs while mostCurrent is null, so calls made through it only
 * reach a screen that exists.
 */
package b4a.example3;

import anywheresoftware.b4a.BA;

public class main extends android.app.Activity{
    /**
     * Common.CallSubNew reads this field by name through reflection, so renaming it breaks that
     * check. A direct call to any sub below while it is null throws NullPointerException.
     */
    static main mostCurrent;
    private static boolean processGlobalsRun = false;
    public android.widget.TextView _lblstate = null;
    public android.widget.EditText _txtpassword = null;
    public android.widget.ArrayAdapter<String> _devices = null;
    public android.widget.TextView _lbldata = null;
    public static Class<?> getObject() {
		return main.class;
	}
    public static void initializeProcessGlobals() {
        // Makes sure starter._process_globals runs at most once per process. A checked exception
        // from it is rethrown unchecked because this method declares none.
        if (processGlobalsRun == false) {
            processGlobalsRun = true;
            try {
                starter._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        android.widget.LinearLayout layout = new android.widget.LinearLayout(this);
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);
        _lblstate = new android.widget.TextView(this);
        layout.addView(_lblstate);
        _txtpassword = new android.widget.EditText(this);
        _txtpassword.setHint("Password");
        layout.addView(_txtpassword);
        _lbldata = new android.widget.TextView(this);
        layout.addView(_lbldata);
        // Starts empty; rows are added only by _devicefounddata, and the ListView below shows
        // them.
        _devices = new android.widget.ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        android.widget.ListView lvdevices = new android.widget.ListView(this);
        lvdevices.setAdapter(_devices);
        layout.addView(lvdevices);
        setContentView(layout);
        // StartedApp later takes the Intent queued here with getNextStartedService and builds the
        // starter from it.
        startService(new android.content.Intent(this, starter.class));
    }
	@Override
	public void onDestroy() {
        super.onDestroy();
        mostCurrent = null;
    }
public static String  _comm_dataavailable() throws Exception{
String _hex = "";
// Each byte becomes two uppercase hex digits and a space. A negative byte prints unsigned, so
// {0x80, 0x41, 0x31} gives "80 41 31 ", and trim drops the last space.
for (byte _b : starter._databyte) {
_hex = _hex+String.format("%02X ",_b);
 }
mostCurrent._lbldata.setText(BA.ObjectToCharSequence(_hex.trim()));
return "";
}
public static String  _devicefounddata() throws Exception{
// starter cleared its address list for a new scan, so the list starts again and its index stays
// the index into starter._blemacstr.
if (starter._blemacstr.getSize()==0) { 
mostCurrent._devices.clear();
 };
// A device with no name arrives as an empty _blename and gets no row. A named one is shown as
// "<name> <address>".
if (starter._blename.length()>0) { 
mostCurrent._devices.add(starter._blename+" "+starter._blemac);
 };
return "";
}
public static String  _passwordsubstr() throws Exception{
// Read when connecting: BluetoothTest expects this text as the first frame the device receives.
return mostCurrent._txtpassword.getText().toString();
}
public static String  _statechanged() throws Exception{
// The label shows "Connected: <name>" while connected, and otherwise starter's own state text,
// such as "Not connected".
if (starter._connected) { 
mostCurrent._lblstate.setText(BA.ObjectToCharSequence("Connected: "+starter._connectedname));
 }else {
mostCurrent._lblstate.setText(BA.ObjectToCharSequence(starter._currentstatetext));
 };
return "";
}
}
