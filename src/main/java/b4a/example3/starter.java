/*
 * Runs a background Android service that holds one Bluetooth LE connection and turns UI requests
 * into short byte commands written to a fixed characteristic. The lifecycle methods build the
 * shared BA runtime once per process and then raise service_create, which sets up the BleManager2
 * so that its events reach the manager_* handlers. Scan, connection and data events store their
 * results in static fields, then call subs of the main activity (StateChanged, DeviceFoundData,
 * Comm_DataAvailable), which read those fields back. Each writ* method fills _commbuffer and sends
 * it, so _commbuffer holds the last command built. A connect has to follow a scan, because the
 * selected index points into the MAC list that each scan rebuilds.
 */
package b4a.example3;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.BleManager2;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;

public class starter extends android.app.Service{
	/**
	 * Forwards any broadcast to the starter service, wrapping the received intent as an extra so
	 * the start handling can recover it.
	 */
	public static class starter_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (starter) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, starter.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, true, BA.class);
		}

	}
    /**
     * Most recent service instance, set in onCreate; the event handlers reach the main activity
     * through its _main field.
     */
    static starter mostCurrent;
	/**
	 * Shared runtime for the process; it is created only while still null, so a recreated service
	 * reuses the subs and state loaded the first time.
	 */
	public static BA processBA;
    /**
     * When true, the connect handler sends the password supplied by main; otherwise it sends a
     * fixed default.
     */
    public static boolean _passwordon = false;
    public static String _pcbastr = "";
    public static BleManager2 _manager = null;
    public static String _currentstatetext = "";
    /**
     * Raw adapter state from the last state event, kept for main to read; _startscan asks the
     * manager directly instead.
     */
    public static int _currentstate = 0;
    public static boolean _connected = false;
    /**
     * Chooses the power command byte; it starts true and nothing in this class changes it.
     */
    public static boolean _powerstate = false;
    /**
     * Read by the mute command to choose its last byte; nothing here changes it.
     */
    public static boolean _mutebool = false;
    public static String _connectedname = "";
    public static String _readstr = "";
    public static String _blename = "";
    public static String _blemac = "";
    public static double _blerssi = 0.0;
    public static String _selblename = "";
    /**
     * Index into _blemacstr, chosen before BLE_Connect runs.
     */
    public static int _selbleindex = 0;
    public static RuntimePermissions _rp = null;
    public static String _servicestr = "";
    public static String _notify_char = "";
    public static String _tx_char = "";
    public static Timer _scantimer = null;
    public static boolean _scanning = false;
    /**
     * Value of the notify characteristic from the last data event, which main reads after
     * Comm_DataAvailable.
     */
    public static byte[] _databyte = null;
    public static byte[] _tempdatabyte = null;
    /**
     * Service list from the last successful connect; _readdata issues a read for each entry.
     */
    public static List _connectedservices = null;
    public static byte[] _commbuffer = null;
    /**
     * MAC addresses of the named devices found in the current scan.
     */
    public static List _blemacstr = null;
    /**
     * Scratch values shared by both volume command builders.
     */
    public static String _hexdigits = "";
    public static byte _hexdigit1 = 0;
    public static byte _hexdigit2 = 0;
    private ServiceHelper _service;
    public Common __c = null;
    public main _main = null;
    public static Class<?> getObject() {
		return starter.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Process-wide setup runs only once; later creations only rebind the helper and raise the
        // create event.
        if (processBA == null) {
            processBA = new BA(this, null, null, "b4a.example3", "b4a.example3.starter");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
		    }
            try {
                // Any reflection failure is rethrown unchecked, so service creation aborts.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Registers this class's subs, which handleStart later looks up by lower-case name
            // such as service_start.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "b4a.example3.starter", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        // Raises the service_create sub, which initializes the manager and the MAC list; every
        // other BLE call depends on it having run.
        processBA.raiseEvent(null, "service_create");
        processBA.runHook("oncreate", this, null);
		ServiceHelper.StarterHelper.runWaitForLayouts();
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
		if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
			public void run() {
				handleStart(intent);
			}}))
			;
		else {
			// the starter service is not ready yet; run the create and start events once the layouts are done
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
					processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (starter) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
					ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Not sticky: if the system kills the process, the service is not recreated until
		// something starts it again.
		return android.app.Service.START_NOT_STICKY;
    }
    public void onTaskRemoved(android.content.Intent rootIntent) {
	    	super.onTaskRemoved(rootIntent);
	    	processBA.raiseEvent(null, "service_taskremoved");
	    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (starter) Start **");
    	// The start sub is optional; when it takes a parameter, it receives the start intent
    	// wrapped, including one the receiver stored as an extra.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
        // Destroy is only logged and raises no sub, so the manager and the connection stay in the
        // static fields.
        BA.LogInfo("** Service (starter) Destroy (ignored)**");
    }

	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Returns null, so clients cannot bind; the service can only be started.
		return null;
	}
/**
 * Returning true lets the default uncaught-exception handling go ahead after this sub.
 */
public static boolean _application_error(anywheresoftware.b4a.objects.B4AException _error,String _stacktrace) throws Exception{
return true;
}
public static void  _ble_connect() throws Exception{
// The parent is passed as null; the parent.x accesses in the coroutine still work because every
// field they touch is static.
ResumableSub_BLE_Connect rsub = new ResumableSub_BLE_Connect(null);
rsub.resume(processBA, null);
}
/**
 * Two-step coroutine: step 0 disconnects, schedules a resume after a 150 ms sleep and returns;
 * step 1 connects to the selected device and stops any scan still running.
 */
public static class ResumableSub_BLE_Connect extends BA.ResumableSub {
public ResumableSub_BLE_Connect(b4a.example3.starter parent) {
this.parent = parent;
}
b4a.example3.starter parent;
String _bleid = "";

public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
parent._manager.Disconnect();
// give the previous connection time to close before connecting again
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,150);
this.state = 1;
return;
case 1:
this.state = -1;
parent._pcbastr = "00000";
parent._connectedname = parent._selblename;
// _selbleindex indexes _blemacstr, which holds only devices found with a non-empty name, in
// discovery order since the last StartScan cleared it; an index beyond its size makes Get fail
// before any connect.
_bleid = BA.ObjectToString(parent._blemacstr.Get(parent._selbleindex));
parent._manager.Connect2(_bleid,anywheresoftware.b4a.keywords.Common.False);
// Disabling the timer here keeps scanTimer_Tick from firing after the connect has started.
parent._scantimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
parent._scanning = anywheresoftware.b4a.keywords.Common.False;
parent._manager.StopScan();
break;

            }
        }
    }
}
/**
 * Converts a non-negative int to upper-case hex by taking the low nibble on each pass and
 * prepending its digit. For example, 200: 200%16=8 gives "8" and (200-8)/16=12; 12 gives "C8" and
 * 0, which ends the loop. The do-while always yields at least one digit, so 0 returns "0".
 */
public static String  _decimaltohex(int _singet) throws Exception{
int _digsig = 0;
String _sighex = "";
do {
_digsig = (int) (_singet%16);
_sighex = _singledigittohex(_digsig)+_sighex;
_singet = (int) ((_singet-_digsig)/(double)16);
 } while (!(_singet<1));
return _sighex;
}
public static String  _disconnect() throws Exception{
_manager.Disconnect();
// Calls the disconnected handler directly, so _connected and main update at once without waiting
// for a manager event.
_manager_disconnected();
return "";
}
/**
 * Maps a source label to a three-byte command; all labels share the first byte and differ in the
 * last two. An empty label writes nothing.
 */
public static String  _inputselectcommd(String _selstr) throws Exception{
switch (BA.switchObjectToInt(_selstr,"VGA 1","VGA 2","Component","Composite 1","Composite 2","S-video 1","S-video 2","HDSDI 1","HDSDI 2","DVI 1","DisplayPort","HDMI 1","HDMI 2","HDMI 3")) {
case 0: {
_commbuffer = new byte[]{(byte) (0x98),(byte) (65),(byte) (49)};
 break; }
case 1: {
_commbuffer = new byte[]{(byte) (0x98),(byte) (65),(byte) (50)};
 break; }
case 2: {
_commbuffer = new byte[]{(byte) (0x98),(byte) (68),(byte) (49)};
 break; }
case 3: {
_commbuffer = new byte[]{(byte) (0x98),(byte) (66),(byte) (49)};
 break; }
case 4: {
_commbuffer = new byte[]{(byte) (0x98),(byte) (66),(byte) (50)};
 break; }
case 5: {
_commbuffer = new byte[]{(byte) (0x98),(byte) (67),(byte) (49)};
 break; }
case 6: {
_commbuffer = new byte[]{(byte) (0x98),(byte) (67),(byte) (50)};
 break; }
case 7: {
_commbuffer = new byte[]{(byte) (0x98),(byte) (69),(byte) (49)};
 break; }
case 8: {
_commbuffer = new byte[]{(byte) (0x98),(byte) (69),(byte) (50)};
 break; }
case 9: {
_commbuffer = new byte[]{(byte) (0x98),(byte) (70),(byte) (49)};
 break; }
case 10: {
_commbuffer = new byte[]{(byte) (0x98),(byte) (80),(byte) (49)};
 break; }
case 11: {
_commbuffer = new byte[]{(byte) (0x98),(byte) (72),(byte) (49)};
 break; }
case 12: {
_commbuffer = new byte[]{(byte) (0x98),(byte) (72),(byte) (50)};
 break; }
case 13: {
_commbuffer = new byte[]{(byte) (0x98),(byte) (72),(byte) (51)};
 break; }
}
;
if ((_selstr).equals("") == false) { 
_manager.WriteData(_servicestr,_tx_char,_commbuffer);
 };
return "";
}
public static String  _manager_connected(anywheresoftware.b4a.objects.collections.List _services) throws Exception{
// The third entry of the service list must match _servicestr; a list with fewer than three entries
// makes Get fail before any check.
if (anywheresoftware.b4a.keywords.Common.Not((_services.Get((int) (2))).equals(_servicestr))) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Device not support."),anywheresoftware.b4a.keywords.Common.True);
 }else {
try { 
// A failure to enable notifications is only logged; the handler still marks the connection live
// and sends the password.
_manager.SetNotify(_servicestr,_notify_char,anywheresoftware.b4a.keywords.Common.True);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)));
 };
anywheresoftware.b4a.keywords.Common.Log("Connected");
_connected = anywheresoftware.b4a.keywords.Common.True;
_connectedservices = _services;
// the device expects the password as the first write after connecting
if (_passwordon) { 
// The password string comes synchronously from main's passwordSubStr and is sent as UTF-8 bytes.
_readstr = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._main.getObject()),"passwordSubStr"));
 }else {
_readstr = "000000";
 };
_commbuffer = _readstr.getBytes("UTF8");
_manager.WriteData(_servicestr,_tx_char,_commbuffer);
 };
// Main is told of the change in both branches, including when the device is rejected.
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._main.getObject()),"StateChanged");
return "";
}
/**
 * _databyte takes the value stored under _notify_char, or null when the map has keys but not that
 * one; an empty map leaves it unchanged. Main is called delayed, so it reads _databyte after this
 * handler returns.
 */
public static String  _manager_dataavailable(String _serviceid,anywheresoftware.b4a.objects.collections.Map _data) throws Exception{
int _i = 0;
String _characteristicid = "";
{
final int step3 = 1;
final int limit3 = (int) (_data.Keys().getSize()-1);
_i = (int) (0) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
_characteristicid = BA.ObjectToString(_data.Keys().Get(_i));
_databyte = (byte[])(_data.Get((Object)(_notify_char)));
 }
};
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._main.getObject()),"Comm_DataAvailable");
return "";
}
/**
 * Main's DeviceFoundData runs synchronously and reads _blename, _blemac and _blerssi, so these are
 * set first. Only devices with a non-empty name enter _blemacstr, so a selection index must count
 * named devices alone.
 */
public static String  _manager_devicefound(String _name,String _mac,anywheresoftware.b4a.objects.collections.Map _advertisingdata,double _rssi) throws Exception{
anywheresoftware.b4a.keywords.Common.Log("Found: "+_name+", "+_mac+", RSSI = "+BA.NumberToString(_rssi)+", "+BA.ObjectToString(_advertisingdata));
_blename = _name;
_blemac = _mac;
_blerssi = _rssi;
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._main.getObject()),"DeviceFoundData");
if (anywheresoftware.b4a.keywords.Common.Not(_name.length()==0)) { 
_blemacstr.Add((Object)(_blemac));
 };
return "";
}
public static String  _manager_disconnected() throws Exception{
anywheresoftware.b4a.keywords.Common.Log("Disconnected");
_connected = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._main.getObject()),"StateChanged");
return "";
}
/**
 * Powered-off and unsupported set the text; powered-on and any other state keep the previous text,
 * while the raw state is always stored and reported.
 */
public static String  _manager_statechanged(int _state) throws Exception{
switch (BA.switchObjectToInt(_state,_manager.STATE_POWERED_OFF,_manager.STATE_POWERED_ON,_manager.STATE_UNSUPPORTED)) {
case 0: {
_currentstatetext = "Not connected";
 break; }
case 1: {
break; }
case 2: {
_currentstatetext = "Unsupported";
 break; }
}
;
_currentstate = _state;
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._main.getObject()),"StateChanged");
return "";
}
public static String  _process_globals() throws Exception{
// Password mode starts on and the power flag starts true; the manager and the MAC list still need
// service_create before use.
_passwordon = anywheresoftware.b4a.keywords.Common.True;
_pcbastr = "00000";
_manager = new anywheresoftware.b4a.objects.BleManager2();
_currentstatetext = "";
_currentstate = 0;
_connected = false;
_powerstate = anywheresoftware.b4a.keywords.Common.True;
_mutebool = anywheresoftware.b4a.keywords.Common.False;
_connectedname = "";
_readstr = "";
_blename = "";
_blemac = "";
_blerssi = 0;
_selblename = "";
_selbleindex = 0;
_rp = new anywheresoftware.b4a.objects.RuntimePermissions();
// BLE service and characteristic UUIDs of the device
_servicestr = "0003cdd0-0000-1000-8000-00805f9b0131";
_notify_char = "0003cdd1-0000-1000-8000-00805f9b0131";
_tx_char = "0003cdd2-0000-1000-8000-00805f9b0131";
_scantimer = new anywheresoftware.b4a.objects.Timer();
_scanning = anywheresoftware.b4a.keywords.Common.False;
_databyte = new byte[(int) (0)];
_tempdatabyte = new byte[(int) (0)];
_connectedservices = new anywheresoftware.b4a.objects.collections.List();
_commbuffer = new byte[(int) (0)];
_blemacstr = new anywheresoftware.b4a.objects.collections.List();
_hexdigits = "";
_hexdigit1 = 0;
_hexdigit2 = 0;
return "";
}
public static String  _queryvalcomm(int _inputdata) throws Exception{
byte[] _val = null;
// only the slot inputData-1 gets the command byte of the selected query
_val = new byte[(int) (9)];
switch (BA.switchObjectToInt(_inputdata,(int) (0),(int) (1),(int) (2),(int) (3),(int) (4),(int) (5),(int) (6),(int) (7),(int) (8),(int) (9))) {
case 0: {
 break; }
case 1: {
_val[(int) (0)] = (byte) (0xcb);
 break; }
case 2: {
_val[(int) (1)] = (byte) (0xe0);
 break; }
case 3: {
_val[(int) (2)] = (byte) (0x98);
 break; }
case 4: {
_val[(int) (3)] = (byte) (0x80);
 break; }
case 5: {
_val[(int) (4)] = (byte) (0x80);
 break; }
case 6: {
_val[(int) (5)] = (byte) (0xc8);
 break; }
case 7: {
_val[(int) (6)] = (byte) (0xee);
 break; }
case 8: {
_val[(int) (7)] = (byte) (0xe5);
 break; }
case 9: {
_val[(int) (8)] = (byte) (0xe6);
 break; }
}
;
// Input 0 sends nothing. Inputs 4, 5 and 7 add a second byte followed by 63, input 1 adds 49, and
// the others add only 63. For example, 4 sets val[3]=0x80 and sends {0x80,65,63}, and 2 sends
// {0xe0,63}.
if (_inputdata!=0) { 
if (_inputdata==4) { 
_commbuffer = new byte[]{_val[(int) (_inputdata-1)],(byte) (65),(byte) (63)};
 }else if(_inputdata==5) { 
_commbuffer = new byte[]{_val[(int) (_inputdata-1)],(byte) (77),(byte) (63)};
 }else if(_inputdata==7) { 
_commbuffer = new byte[]{_val[(int) (_inputdata-1)],(byte) (92),(byte) (63)};
 }else if(_inputdata==1) { 
_commbuffer = new byte[]{_val[(int) (_inputdata-1)],(byte) (49)};
 }else {
_commbuffer = new byte[]{_val[(int) (_inputdata-1)],(byte) (63)};
 };
_manager.WriteData(_servicestr,_tx_char,_commbuffer);
 };
return "";
}
/**
 * Issues a read for each service saved at connect; the values come back through the data event
 * handler.
 */
public static String  _readdata() throws Exception{
{
final int step2 = 1;
final int limit2 = (int) (_connectedservices.getSize()-1);
for (int i = (int) (0); (step2 > 0 && i <= limit2) || (step2 < 0 && i >= limit2); i = ((int)(0 + i + step2)) ) {
_manager.ReadData(BA.ObjectToString(_connectedservices.Get(i)));
 }
};
return "";
}
/**
 * Disables the timer first, so the tick fires once per scan, then ends the scan and lets main
 * refresh.
 */
public static String  _scantimer_tick() throws Exception{
_scantimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_scanning = anywheresoftware.b4a.keywords.Common.False;
_manager.StopScan();
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._main.getObject()),"StateChanged");
return "";
}
public static String  _service_create() throws Exception{
// The event prefix "manager" routes the manager's events to the manager_* subs in this class.
_manager.Initialize(processBA,"manager");
_blemacstr.Initialize();
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
/**
 * Values below 10 return their decimal text, 10 to 15 return one letter, and anything above 15
 * returns an empty string.
 */
public static String  _singledigittohex(int _singnum) throws Exception{
if (_singnum<10) { 
return BA.NumberToString(_singnum);
}else if(_singnum==10) { 
return "A";
}else if(_singnum==11) { 
return "B";
}else if(_singnum==12) { 
return "C";
}else if(_singnum==13) { 
return "D";
}else if(_singnum==14) { 
return "E";
}else if(_singnum==15) { 
return "F";
 }else {
return "";
 }
}
public static String  _startscan() throws Exception{
// The MAC list is cleared before the checks, so even a refused scan invalidates earlier
// selections.
_blemacstr.Clear();
if (_manager.getState()!=_manager.STATE_POWERED_ON) { 
anywheresoftware.b4a.keywords.Common.Log("Not powered on.");
 }else if(anywheresoftware.b4a.keywords.Common.Not(_rp.Check(_rp.PERMISSION_ACCESS_COARSE_LOCATION))) { 
anywheresoftware.b4a.keywords.Common.Log("No location permission.");
 }else {
// the scan is stopped by scanTimer_Tick after 10 seconds
_scantimer.Initialize(processBA,"scanTimer",(long) (10000));
_scantimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_scanning = anywheresoftware.b4a.keywords.Common.True;
// Scan2 gets a null service list, so no UUID filter applies.
_manager.Scan2((List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(anywheresoftware.b4a.keywords.Common.Null)),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
public static String  _writ1400v2voladdsubcommd(int _voldata) throws Exception{
_hexdigits = _decimaltohex(_voldata);
// the value is sent as two ASCII hex digits
if (_hexdigits.length()==1) { 
// A single digit gets the fixed byte 48 in front of it, so both lengths send two digit bytes.
_hexdigit1 = (byte) (48);
_hexdigit2 = (byte) (anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar(_hexdigits)));
 }else {
_hexdigit1 = (byte) (anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar(_hexdigits.substring((int) (0),(int) (1)))));
_hexdigit2 = (byte) (anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar(_hexdigits.substring((int) (1),(int) (2)))));
 };
// Three bytes with the lead byte 0xe0; for example, 26 becomes "1A", and the bytes of "1" and "A"
// follow the lead byte.
_commbuffer = new byte[]{(byte) (0xe0),_hexdigit1,_hexdigit2};
_manager.WriteData(_servicestr,_tx_char,_commbuffer);
return "";
}
public static String  _writaddcommd() throws Exception{
_commbuffer = new byte[]{(byte) (0xfc)};
_manager.WriteData(_servicestr,_tx_char,_commbuffer);
return "";
}
public static String  _writbrighaddsubcommd(int _brighdata) throws Exception{
// Zero sends 43 as the second byte, and any other value sends 45.
if (_brighdata==0) { 
_commbuffer = new byte[]{(byte) (0xe0),(byte) (43)};
 }else {
_commbuffer = new byte[]{(byte) (0xe0),(byte) (45)};
 };
_manager.WriteData(_servicestr,_tx_char,_commbuffer);
return "";
}
/**
 * Builds a text command separated by line feeds and sends it as ASCII bytes; every part is fixed
 * here rather than taken from main.
 */
public static String  _writchangepasswordcommd() throws Exception{
_readstr = "";
_readstr = "000000,"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)))+"AT+NAME="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)))+"123456"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)));
_commbuffer = _readstr.getBytes("ASCII");
_manager.WriteData(_servicestr,_tx_char,_commbuffer);
return "";
}
public static String  _writdowncommd() throws Exception{
_commbuffer = new byte[]{(byte) (0xfa)};
_manager.WriteData(_servicestr,_tx_char,_commbuffer);
return "";
}
public static String  _writmenucommd() throws Exception{
_commbuffer = new byte[]{(byte) (0xf7)};
_manager.WriteData(_servicestr,_tx_char,_commbuffer);
return "";
}
/**
 * Reads _mutebool as it stands; callers must set it first, because this method does not toggle it.
 */
public static String  _writmutecommd() throws Exception{
if (_mutebool) { 
_commbuffer = new byte[]{(byte) (0x80),(byte) (anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("M"))),(byte) (anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("1")))};
 }else {
_commbuffer = new byte[]{(byte) (0x80),(byte) (anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("M"))),(byte) (anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("0")))};
 };
_manager.WriteData(_servicestr,_tx_char,_commbuffer);
return "";
}
public static void  _writpowercommd() throws Exception{
// Runs the coroutine below, which waits 100 ms before writing.
ResumableSub_WritPowerCommd rsub = new ResumableSub_WritPowerCommd(null);
rsub.resume(processBA, null);
}
/**
 * After the sleep it resumes at step 7, moves to step 1 and branches on _powerstate: true sends
 * "0" after 0xc8 and false sends "1". Step 6 writes the chosen buffer.
 */
public static class ResumableSub_WritPowerCommd extends BA.ResumableSub {
public ResumableSub_WritPowerCommd(b4a.example3.starter parent) {
this.parent = parent;
}
b4a.example3.starter parent;

public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,100);
this.state = 7;
return;
case 1:
this.state = 6;
if (parent._powerstate) { 
this.state = 3;
}else {
this.state = 5;
}
break;

case 3:
this.state = 6;
parent._commbuffer = new byte[]{(byte) (0xc8),(byte) (anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("0")))};
 break;

case 5:
this.state = 6;
parent._commbuffer = new byte[]{(byte) (0xc8),(byte) (anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("1")))};
 break;

case 6:
this.state = -1;
parent._manager.WriteData(parent._servicestr,parent._tx_char,parent._commbuffer);
 break;

case 7:
this.state = 1;
break;

            }
        }
    }
}
public static String  _writsubcommd() throws Exception{
_commbuffer = new byte[]{(byte) (0xfd)};
_manager.WriteData(_servicestr,_tx_char,_commbuffer);
return "";
}
public static String  _writupcommd() throws Exception{
_commbuffer = new byte[]{(byte) (0xfb)};
_manager.WriteData(_servicestr,_tx_char,_commbuffer);
return "";
}
/**
 * Four-byte command: the lead byte 0x80, the byte of "A", then two hex digit bytes padded as in
 * the 1400v2 variant; for example, 26 gives "1A".
 */
public static String  _writvoladdsubcommd(int _voldata) throws Exception{
_hexdigits = _decimaltohex(_voldata);
if (_hexdigits.length()==1) { 
_hexdigit1 = (byte) (48);
_hexdigit2 = (byte) (anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar(_hexdigits)));
 }else {
_hexdigit1 = (byte) (anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar(_hexdigits.substring((int) (0),(int) (1)))));
_hexdigit2 = (byte) (anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar(_hexdigits.substring((int) (1),(int) (2)))));
 };
_commbuffer = new byte[]{(byte) (0x80),(byte) (anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("A"))),_hexdigit1,_hexdigit2};
_manager.WriteData(_servicestr,_tx_char,_commbuffer);
return "";
}
}
