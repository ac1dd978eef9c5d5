/*
 * Runs an Android service that takes request intents and drives a dtec50 fiscal device through X
 * reports, Z reports, receipts and invoices, then reports each outcome by starting a service named
 * in the request. _service_start picks a flow from the "actiontype" extra. Each flow is a
 * resumable state machine: it calls one device method, parks on Common.WaitFor, and continues in
 * resume() when the matching dtec_ event delivers an integer in result[0]. Device address, rate
 * codes, tmima values and printed lines come from the starter module's settings. mostCurrent must
 * be set by onCreate first, because each normal exit path calls StopAutomaticForeground through
 * it. Codes, whether from the device or assigned here, become text in _get_dtec_error before
 * _sendcallback sends them.
 */
package poseidon.animanet.dtecbridge;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.Map;

import com.telrinix.crvdemo.dtec50;

import java.lang.reflect.Method;

public class provider extends Service {
    /**
     * Holds the instance set in onCreate and cleared in onDestroy. The static flows reach the
     * running service's ServiceHelper and the other module fields through it.
     */
    static provider mostCurrent;
    /**
     * Shared by every flow in the process. It is created only when null, so later service
     * instances reuse it and skip the global setup in onCreate.
     */
    public static BA processBA;
    /**
     * Per-instance helper. The flows call StopAutomaticForeground on it when a request finishes or
     * is rejected.
     */
    private ServiceHelper _service;

    /**
     * Returns the class itself. The flows pass it to dtec50.Initialize together with the "dtec"
     * prefix, which matches the dtec_ event names they wait for.
     */
    public static Class<?> getObject() {
        return provider.class;
    }

    /**
     * Forwards every broadcast it receives to this service as a start request.
     */
    public static class provider_BR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (provider) OnReceive **");
            // The triggering broadcast, when present, rides along as the "b4a_internal_intent"
            // extra of a new intent aimed at this service. A null broadcast still starts the
            // service, just without that extra.
            Intent in = new Intent(context, provider.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Global setup runs only for the first instance in the process; a non-null processBA marks
        // it as done.
        if (processBA == null) {
            // The BA is built with this service as context and the package and class names as
            // strings, so renaming the package requires changing these literals too.
            processBA = new BA(this, null, null, "poseidon.animanet.dtecbridge", "poseidon.animanet.dtecbridge.provider");
            // In shell mode a SHELL event is raised before any other setup.
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // The main module's initializeProcessGlobals is found through the package name and
                // called by reflection. Any failure aborts creation by rethrowing the cause
                // wrapped in a RuntimeException.
                Class<?> mainClass = Class.forName(BA.applicationContext.getPackageName() + ".main");
                mainClass.getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Registers this class's subs in processBA.htSubs. handleStart later looks up
            // "service_start" there, so without this step no start event would be raised.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        // Each instance gets its own ServiceHelper and then becomes processBA.service, replacing
        // whatever an earlier instance left there.
        _service = new ServiceHelper(this);
        processBA.service = this;

        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "poseidon.animanet.dtecbridge.provider", processBA, _service, Common.Density);
        }
        // service_create is raised here only when the starter helper returns true. Otherwise
        // onStartCommand raises it later, inside the deferred Runnable, just before the start is
        // handled.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (provider) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        // The oncreate hook runs last, after the create event has either fired or been deferred.
        processBA.runHook("oncreate", this, null);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Delegates to onStartCommand, passing 0 for both flags and startId.
        onStartCommand(intent, 0, 0);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // When StarterHelper.onStartCommand returns true, nothing more happens here; the Runnable
        // it was given calls handleStart. When it returns false, the create event, the start and
        // the removal of the layout wait are queued together in that order.
        if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
            ;
        else {
            ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (provider) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        // The hook receives the intent, flags and startId whichever branch was taken above.
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
        // START_NOT_STICKY tells Android not to recreate the service after its process is killed
        // unless new start intents are pending.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Raises service_start only if that sub was registered. The intent goes through
     * handleStartIntent and is passed wrapped only when the sub declares a parameter, which
     * _service_start does.
     */
    private void handleStart(Intent intent) {
        BA.LogInfo("** Service (provider) Start **");
        Method startEvent = processBA.htSubs.get("service_start");
        if (startEvent != null) {
            if (startEvent.getParameterTypes().length > 0) {
                IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
                processBA.raiseEvent(null, "service_start", iw);
            }
            else {
                processBA.raiseEvent(null, "service_start");
            }
        }
    }

    @Override
    public void onDestroy() {
        // service_destroy is raised before processBA.service and mostCurrent are cleared, so the
        // destroy handler still sees them set.
        super.onDestroy();
        BA.LogInfo("** Service (provider) Destroy **");
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        mostCurrent = null;
        // Marks the process BA as paused, and the ondestroy hook runs after that.
        processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; clients can only start the service with intents.
        return null;
    }

    /**
     * Of these module fields only _starter and _general are read in this class, always as
     * mostCurrent._starter._settings for settings and mostCurrent._general for string splitting.
     */
    public Common __c = null;
    public poseidon.animanet.dtecbridge.main _main = null;
    public poseidon.animanet.dtecbridge.actabout _actabout = null;
    public poseidon.animanet.dtecbridge.general _general = null;
    public poseidon.animanet.dtecbridge.starter _starter = null;

    /**
     * Converts with Common.Floor, so it rounds toward negative infinity: "3.7" gives 3 and "-0.5"
     * gives -1. The flows use it on the dtectmima settings, and a result of 0 makes them report
     * code 2.
     */
    public static int _objecttoint(Object _obj) throws Exception {
        return (int) (Common.Floor(BA.ObjectToNumber(_obj)));
    }

    /**
     * switchObjectToInt returns the position of _error in the listed values, not the value itself,
     * and -1 when none match. So -3 is at position 3 and yields "received package checked to be
     * invalid", 2 is at position 9, and 5 matches nothing and falls to "Unknown error".
     */
    public static String _get_dtec_error(int _error) throws Exception {
        // 0 and -1..-7 come from the device, 1..3 are set by this service
        switch (BA.switchObjectToInt(_error, 0, -1, -2, -3, -4, -5, -6, -7, 1, 2, 3)) {
            // Position 0 is result 0. Flows send this text after a normal close, since the close
            // callback fires for every result.
            case 0: {
                return "Το παραστατικό εκδόθηκε με επιτυχία";
            }
            // Positions 1 to 7 stand for device codes -1 to -7, in that order.
            case 1: {
                return "call failed";
            }
            case 2: {
                return "connect failed";
            }
            case 3: {
                return "received package checked to be invalid";
            }
            case 4: {
                return "get data time out";
            }
            case 5: {
                return "parameter input error";
            }
            case 6: {
                return "CRV returns error 1 to refuse execution";
            }
            case 7: {
                return "Δεν υπάρχει χαρτί";
            }
            // Positions 8 to 10 stand for the flow codes 1, 2 and 3. Code 1 means the request had
            // no "data" extra, code 2 means an unmatched rate code or a zero tmima, and code 3
            // means setInvoiceInfomation failed.
            case 8: {
                return "Δεν υπάρχουν δεδομένα για απόδειξη";
            }
            case 9: {
                return "Δεν έχει δηλωθεί τμήμα για το ΦΠΑ";
            }
            case 10: {
                return "Λάθος δεδομένα τιμολογίου";
            }
            default: {
                return "Unknown error";
            }
        }
    }

    /**
     * Starts the invoice flow. The first resume runs only until the status wait, so this returns
     * before anything is printed; the rest runs as device events arrive.
     */
    public static void _printinvoice(IntentWrapper _intentin) throws Exception {
        ResumableSub_printinvoice rsub = new ResumableSub_printinvoice(null, _intentin);
        rsub.resume(processBA, null);
    }

    /**
     * The invoice flow as a state machine. Each case sets the next state and either breaks to
     * continue the loop or returns to wait. States 80 to 95 are the landing points after each
     * WaitFor and copy the device result from result[0]. State -1 ends the flow.
     */
    public static class ResumableSub_printinvoice extends BA.ResumableSub {
        public ResumableSub_printinvoice(poseidon.animanet.dtecbridge.provider parent, IntentWrapper _intentin) {
            this.parent = parent;
            this._intentin = _intentin;
        }

        /**
         * Always null here. parent.mostCurrent still works, because Java resolves a static field
         * through the declared type without reading the reference.
         */
        poseidon.animanet.dtecbridge.provider parent;
        IntentWrapper _intentin;
        /**
         * Device handle for one request. On every exit it is replaced with a fresh uninitialized
         * dtec50, leaving nothing from this request behind for the next one.
         */
        dtec50 _dd = null;
        String _s = "";
        String _suser = "";
        String _spass = "";
        /**
         * Code passed to _get_dtec_error and _sendcallback. Some checks read this copy rather than
         * _result, so each landing state that is followed by such a check copies _result into it.
         */
        int _iresult = 0;
        String _sresult = "";
        int _result = 0;
        /**
         * Maps a key of the form description "|" tmima "|" price to the summed quantity of all
         * data lines that share that key.
         */
        Map _datamap = null;
        String _fpa1 = "";
        String _fpa2 = "";
        String _tmima1 = "";
        String _tmima2 = "";
        String _sdata = "";
        String _sline = "";
        /**
         * Number of "~"-separated parts in the "data" extra. It becomes the upper bound of the
         * line loop.
         */
        int _idelims = 0;
        int _i = 0;
        String _perigrafi = "";
        double _posotita = 0;
        double _timi = 0;
        String _fpaeidous = "";
        int _tmimaeidous = 0;
        double _v1 = 0;
        String _pel_afm = "";
        String _pel_name = "";
        String _pel_epag = "";
        String _pel_addr = "";
        String _pel_doi = "";
        String _pel_tel = "";
        double _sunolo = 0;
        String _f = "";
        int _ipay = 0;
        /**
         * Keys of the map are captured once, before sales are registered; iteration runs by index
         * up to keyCount.
         */
        BA.IterableList keyList;
        int keyIndex;
        int keyCount;
        /**
         * Bounds for the line loop. loopStep is always 1 here, so the loop counts _i from 1 up to
         * loopLimit inclusive.
         */
        int loopLimit;
        int loopStep;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        this.state = 1;
                        // A new device object is pointed at the "dtecip" setting before the status
                        // query; an empty setting is still passed to setParam.
                        _dd = new dtec50();
                        _s = "";
                        _suser = "";
                        _spass = "";
                        _iresult = 0;
                        _sresult = "";
                        _dd.Initialize(processBA, getObject(), "dtec");
                        _s = BA.ObjectToString(parent.mostCurrent._starter._settings._getdefault("dtecip", ""));
                        _dd.setParam(_s);
                        _dd.GetStatus();
                        // The state assigned after WaitFor decides where the next resume lands.
                        // Here it is 80, which stores the status code and moves on to state 1.
                        Common.WaitFor("dtec_getstatus", processBA, this, null);
                        this.state = 80;
                        return;

                    case 1:
                        this.state = 4;
                        // Any nonzero status aborts the request before a receipt is opened.
                        if (_result != 0) {
                            this.state = 3;
                        }
                        break;

                    case 3:
                        this.state = 4;
                        // The device's own code is reported unchanged. A cancel is then sent, and
                        // its landing state 81 ends the flow.
                        _iresult = _result;
                        _sresult = _get_dtec_error(_iresult);
                        _sendcallback(_intentin, _iresult, _sresult);
                        _dd.cancelFiscalReceipt();
                        Common.WaitFor("dtec_cancelfiscalreceipt", processBA, this, null);
                        this.state = 81;
                        return;

                    case 4:
                        this.state = 7;
                        // Without a "data" extra the flow reports code 1 and stops without any
                        // further device call.
                        if (Common.Not(_intentin.HasExtra("data"))) {
                            this.state = 6;
                        }
                        break;

                    case 6:
                        this.state = 7;
                        _iresult = 1;
                        _sresult = _get_dtec_error(_iresult);
                        _sendcallback(_intentin, _iresult, _sresult);
                        _dd = new dtec50();
                        // Returning with the state set to 7 ends the flow, because no wait is
                        // pending that would call resume again.
                        mostCurrent._service.StopAutomaticForeground();
                        return;

                    case 7:
                        this.state = 8;
                        _datamap = new Map();
                        _datamap.Initialize();
                        _fpa1 = "";
                        _fpa2 = "";
                        _tmima1 = "";
                        _tmima2 = "";
                        // The "dtecfpa1" and "dtecfpa2" settings are the only two accepted rate
                        // codes, and each has its own tmima setting.
                        _fpa1 = BA.ObjectToString(parent.mostCurrent._starter._settings._getdefault("dtecfpa1", ""));
                        _tmima1 = BA.ObjectToString(parent.mostCurrent._starter._settings._getdefault("dtectmima1", ""));
                        _fpa2 = BA.ObjectToString(parent.mostCurrent._starter._settings._getdefault("dtecfpa2", ""));
                        _tmima2 = BA.ObjectToString(parent.mostCurrent._starter._settings._getdefault("dtectmima2", ""));
                        _sdata = "";
                        _sline = "";
                        _idelims = 0;
                        _i = 0;
                        _perigrafi = "";
                        _posotita = 0;
                        _timi = 0;
                        _fpaeidous = "";
                        _tmimaeidous = 0;
                        _v1 = 0;
                        _sdata = BA.ObjectToString(_intentin.GetExtra("data"));
                        _idelims = parent.mostCurrent._general._countparts(processBA, _sdata, "~");
                        break;

                    case 8:
                        this.state = 34;
                        loopStep = 1;
                        loopLimit = _idelims;
                        _i = 1;
                        // Jumps to the loop test at 82; the state 34 set just above is only used
                        // once the loop is done.
                        this.state = 82;
                        break;

                    case 10:
                        this.state = 11;
                        _tmimaeidous = 0;
                        // Takes the _i-th line, counting from 1. _tmimaeidous is reset first so a
                        // value from the previous line cannot carry over.
                        _sline = parent.mostCurrent._general._splitpart(processBA, _sdata, "~", (long) (_i));
                        break;

                    case 11:
                        this.state = 16;
                        // When "dtecfpadescr" is "1", the printed description is built from the
                        // rate code instead of field 1. Rate code "24" then gives "ΕΙΔΟΣ 24%", so
                        // all lines with that rate and price merge into one sale.
                        if (parent.mostCurrent._starter._settings._getdefault("dtecfpadescr", "").equals("1")) {
                            this.state = 13;
                        } else {
                            this.state = 15;
                        }
                        break;

                    case 13:
                        this.state = 16;
                        _perigrafi = "ΕΙΔΟΣ " + parent.mostCurrent._general._splitpart(processBA, _sline, "@", (long) (4)) + "%";
                        break;

                    case 15:
                        this.state = 16;
                        _perigrafi = parent.mostCurrent._general._splitpart(processBA, _sline, "@", (long) (1));
                        break;

                    case 16:
                        this.state = 17;
                        _fpaeidous = parent.mostCurrent._general._splitpart(processBA, _sline, "@", (long) (4));
                        break;

                    case 17:
                        this.state = 24;
                        // The comparison is an exact string match. If both settings hold the same
                        // code, the first one wins and tmima1 is used.
                        if (_fpaeidous.equals(_fpa1)) {
                            this.state = 19;
                        } else if (_fpaeidous.equals(_fpa2)) {
                            this.state = 21;
                        } else {
                            this.state = 23;
                        }
                        break;

                    case 19:
                        this.state = 24;
                        _tmimaeidous = _objecttoint(_tmima1);
                        break;

                    case 21:
                        this.state = 24;
                        _tmimaeidous = _objecttoint(_tmima2);
                        break;

                    case 23:
                        this.state = 24;
                        // An unknown rate code ends the whole request with code 2 and the code
                        // appended, for example "connect failed 17" is not possible but position
                        // 9's text plus " 17" is. Lines read earlier are dropped because nothing
                        // has been sent to the device yet.
                        _iresult = 2;
                        _sresult = _get_dtec_error(_iresult);
                        _sendcallback(_intentin, _iresult, _sresult + " " + _fpaeidous);
                        _dd = new dtec50();
                        mostCurrent._service.StopAutomaticForeground();
                        return;

                    case 24:
                        this.state = 27;
                        // A matched tmima setting that floors to 0, such as "0" or "0.4", is
                        // rejected the same way as an unknown rate code.
                        if (_tmimaeidous == 0) {
                            this.state = 26;
                        }
                        break;

                    case 26:
                        this.state = 27;
                        _iresult = 2;
                        _sresult = _get_dtec_error(_iresult);
                        _sendcallback(_intentin, _iresult, _sresult + " " + _fpaeidous);
                        _dd = new dtec50();
                        mostCurrent._service.StopAutomaticForeground();
                        return;

                    case 27:
                        this.state = 28;
                        // Quantity and price go through Double.parseDouble, so a non-numeric field
                        // throws NumberFormatException out of resume, and no callback is sent for
                        // that request.
                        _posotita = Double.parseDouble(parent.mostCurrent._general._splitpart(processBA, _sline, "@", (long) (2)));
                        _timi = Double.parseDouble(parent.mostCurrent._general._splitpart(processBA, _sline, "@", (long) (3)));
                        break;

                    case 28:
                        // lines with the same description, department and price are merged
                        this.state = 33;
                        if (!_datamap.ContainsKey(_perigrafi + "|" + BA.NumberToString(_tmimaeidous) + "|" + BA.NumberToString(_timi))) {
                            this.state = 30;
                        } else {
                            this.state = 32;
                        }
                        break;

                    case 30:
                        this.state = 33;
                        _datamap.Put(_perigrafi + "|" + BA.NumberToString(_tmimaeidous) + "|" + BA.NumberToString(_timi), _posotita);
                        break;

                    case 32:
                        this.state = 33;
                        // An existing entry is read back as a number, and the new quantity is
                        // added before it is stored again.
                        _v1 = BA.ObjectToNumber(_datamap.Get(_perigrafi + "|" + BA.NumberToString(_tmimaeidous) + "|" + BA.NumberToString(_timi)));
                        _datamap.Put(_perigrafi + "|" + BA.NumberToString(_tmimaeidous) + "|" + BA.NumberToString(_timi), _v1 + _posotita);
                        break;

                    case 33:
                        // Moves to state 83, which adds loopStep to _i and returns to the test at
                        // 82.
                        this.state = 83;
                        break;

                    case 34:
                        this.state = 35;
                        // _set_message_lines prints the user and header and footer lines. WaitFor
                        // "complete" resumes this flow only after that sub has finished all its
                        // device calls; its return value is not used.
                        Common.WaitFor("complete", processBA, this, _set_message_lines(_dd, BA.ObjectToString(_intentin.GetExtra("xristis"))));
                        this.state = 96;
                        return;

                    case 96:
                        this.state = 35;
                        _pel_afm = "";
                        _pel_name = "";
                        _pel_epag = "";
                        _pel_addr = "";
                        _pel_doi = "";
                        _pel_tel = "";
                        // Invoice-only step: the customer extras are sent to the device together,
                        // in the argument order afm, eponumia, epagelma, doi, dieuthinsi, tel,
                        // followed by the constant 1.
                        _pel_afm = BA.ObjectToString(_intentin.GetExtra("afm"));
                        _pel_name = BA.ObjectToString(_intentin.GetExtra("eponumia"));
                        _pel_epag = BA.ObjectToString(_intentin.GetExtra("epagelma"));
                        _pel_addr = BA.ObjectToString(_intentin.GetExtra("dieuthinsi"));
                        _pel_doi = BA.ObjectToString(_intentin.GetExtra("doi"));
                        _pel_tel = BA.ObjectToString(_intentin.GetExtra("tel"));
                        _dd.setInvoiceInfomation(_pel_afm, _pel_name, _pel_epag, _pel_doi, _pel_addr, _pel_tel, 1);
                        Common.WaitFor("dtec_setinvoiceinformation", processBA, this, null);
                        this.state = 84;
                        return;

                    case 35:
                        this.state = 38;
                        // A failed customer step reports the fixed code 3 rather than the device's
                        // code. It ends the flow without a cancel, since no receipt has been
                        // opened yet.
                        if (_result != 0) {
                            this.state = 37;
                        }
                        break;

                    case 37:
                        this.state = 38;
                        _iresult = 3;
                        _sresult = _get_dtec_error(_iresult);
                        _sendcallback(_intentin, _iresult, _sresult);
                        _dd = new dtec50();
                        mostCurrent._service.StopAutomaticForeground();
                        return;

                    case 38:
                        this.state = 39;
                        // Device login comes from the "dtecuser" and "dtecpasswd" settings.
                        _suser = BA.ObjectToString(parent.mostCurrent._starter._settings._getdefault("dtecuser", ""));
                        _spass = BA.ObjectToString(parent.mostCurrent._starter._settings._getdefault("dtecpasswd", ""));
                        break;

                    case 39:
                        this.state = 44;
                        // An empty password is passed as Null instead of as an empty string.
                        if ((_spass).equals("")) {
                            this.state = 41;
                        } else {
                            this.state = 43;
                        }
                        break;

                    case 41:
                        this.state = 44;
                        _dd.openFiscalReceipt(_suser, (String) Common.Null);
                        break;

                    case 43:
                        this.state = 44;
                        _dd.openFiscalReceipt(_suser, _spass);
                        break;

                    case 44:
                        this.state = 45;
                        // Both open branches meet here, so there is a single wait and landing
                        // state 85 whichever call was made.
                        Common.WaitFor("dtec_openfiscalreceipt", processBA, this, null);
                        this.state = 85;
                        return;

                    case 45:
                        this.state = 48;
                        // If opening fails, the device code is reported and a cancel is sent;
                        // landing state 86 then ends the flow.
                        if (_result != 0) {
                            this.state = 47;
                        }
                        break;

                    case 47:
                        this.state = 48;
                        _iresult = _result;
                        _sresult = _get_dtec_error(_iresult);
                        _sendcallback(_intentin, _iresult, _sresult);
                        _dd.cancelFiscalReceipt();
                        Common.WaitFor("dtec_cancelfiscalreceipt", processBA, this, null);
                        this.state = 86;
                        return;

                    case 48:
                        this.state = 49;
                        // Running total, built only from the merged map entries that are actually
                        // registered.
                        _sunolo = 0;
                        break;

                    case 49:
                        this.state = 56;
                        keyList = _datamap.Keys();
                        keyIndex = 0;
                        keyCount = keyList.getSize();
                        this.state = 87;
                        break;

                    case 51:
                        this.state = 52;
                        _perigrafi = parent.mostCurrent._general._splitpart(processBA, _f, "|", (long) (1));
                        // The key is split back on "|": part 1 is the description, part 2 the
                        // tmima, parsed as a double and cast to int, and part 3 the price. The
                        // quantity comes from the map value.
                        _tmimaeidous = (int) (Double.parseDouble(parent.mostCurrent._general._splitpart(processBA, _f, "|", (long) (2))));
                        _timi = Double.parseDouble(parent.mostCurrent._general._splitpart(processBA, _f, "|", (long) (3)));
                        _posotita = BA.ObjectToNumber(_datamap.Get(_f));
                        // Every sale is registered with the same fixed values after quantity: 0,
                        // 0.0, false, an empty string and false.
                        _dd.registSale(_perigrafi, _tmimaeidous, _timi, _posotita, 0, 0.0, false, "", false);
                        Common.WaitFor("dtec_registsale", processBA, this, null);
                        this.state = 89;
                        return;

                    case 52:
                        this.state = 55;
                        // Checks _iresult, which landing state 89 copied from the registSale
                        // result.
                        if (_iresult != 0) {
                            this.state = 54;
                        }
                        break;

                    case 54:
                        this.state = 55;
                        // A rejected sale reports the device code and cancels the receipt; landing
                        // state 90 ends the flow, so remaining keys are not registered.
                        _sresult = _get_dtec_error(_iresult);
                        _sendcallback(_intentin, _iresult, _sresult);
                        _dd.cancelFiscalReceipt();
                        Common.WaitFor("dtec_cancelfiscalreceipt", processBA, this, null);
                        this.state = 90;
                        return;

                    case 55:
                        this.state = 88;
                        // Adds quantity times price. For the merged Coffee entry that is 3 × 1.5 =
                        // 4.5.
                        _sunolo = _sunolo + (_posotita * _timi);
                        break;

                    case 56:
                        this.state = 57;
                        _ipay = 0;
                        break;

                    case 57:
                        this.state = 68;
                        // Payment type is 2 only when the "iscard" extra equals Boolean true. A
                        // missing extra, false, or the string "true" all give 0.
                        if (_intentin.HasExtra("iscard")) {
                            this.state = 59;
                        } else {
                            this.state = 67;
                        }
                        break;

                    case 59:
                        this.state = 60;
                        break;

                    case 60:
                        this.state = 65;
                        if (_intentin.GetExtra("iscard").equals(true)) {
                            this.state = 62;
                        } else {
                            this.state = 64;
                        }
                        break;

                    case 62:
                        this.state = 65;
                        _ipay = 2;
                        break;

                    case 64:
                        this.state = 65;
                        _ipay = 0;
                        break;

                    case 65:
                        this.state = 68;
                        break;

                    case 67:
                        this.state = 68;
                        _ipay = 0;
                        break;

                    case 68:
                        this.state = 69;
                        // The total is the sum computed above, sent with the payment type and an
                        // empty string.
                        _dd.calculateTotal(_ipay, _sunolo, "");
                        Common.WaitFor("dtec_calculatetotal", processBA, this, null);
                        this.state = 91;
                        return;

                    case 69:
                        this.state = 72;
                        // Checks _iresult, which landing state 91 copied from the calculateTotal
                        // result.
                        if (_iresult != 0) {
                            this.state = 71;
                        }
                        break;

                    case 71:
                        this.state = 72;
                        _sresult = _get_dtec_error(_iresult);
                        // Appends _fpaeidous, which still holds the rate code of the last data
                        // line parsed.
                        _sendcallback(_intentin, _iresult, _sresult + " " + _fpaeidous);
                        _dd.cancelFiscalReceipt();
                        Common.WaitFor("dtec_cancelfiscalreceipt", processBA, this, null);
                        this.state = 92;
                        return;

                    case 72:
                        this.state = 73;
                        // The close result goes to landing state 93, which sends the callback
                        // before anything else is checked.
                        _dd.closeFiscalReceipt();
                        Common.WaitFor("dtec_closefiscalreceipt", processBA, this, null);
                        this.state = 93;
                        return;

                    case 73:
                        this.state = 76;
                        // A failed close triggers a cancel and ends at landing state 94; the
                        // caller has already been told the close result.
                        if (_iresult != 0) {
                            this.state = 75;
                        }
                        break;

                    case 75:
                        this.state = 76;
                        _dd.cancelFiscalReceipt();
                        Common.WaitFor("dtec_cancelfiscalreceipt", processBA, this, null);
                        this.state = 94;
                        return;

                    case 76:
                        this.state = 79;
                        // The drawer opens only when "dtecOpenDrawer" is exactly "1". Its result
                        // is stored in landing state 95 but not checked.
                        if (parent.mostCurrent._starter._settings._getdefault("dtecOpenDrawer", "").equals("1")) {
                            this.state = 78;
                        }
                        break;

                    case 78:
                        this.state = 79;
                        _dd.openDrawer();
                        Common.WaitFor("dtec_opendrawer", processBA, this, null);
                        this.state = 95;
                        return;

                    case 79:
                        // Normal end: state -1 makes the next loop pass return, after the service
                        // leaves foreground and the device object is replaced.
                        this.state = -1;
                        mostCurrent._service.StopAutomaticForeground();
                        _dd = new dtec50();
                        break;

                    case 80:
                        this.state = 1;
                        // Each dtec_ event carries one int, which arrives here boxed as result[0].
                        _result = (Integer) result[0];
                        break;

                    // Landing state after a cancel. The state is set to 4, but the method returns
                    // with no wait pending, so nothing resumes the flow again.
                    case 81:
                        this.state = 4;
                        _result = (Integer) result[0];
                        _dd = new dtec50();
                        mostCurrent._service.StopAutomaticForeground();
                        return;

                    case 82:
                        this.state = 34;
                        // If _idelims is 0 or less, the test fails at once and the flow goes to
                        // state 34 with an empty map. calculateTotal is then sent with a total of
                        // 0.
                        if ((loopStep > 0 && _i <= loopLimit) || (loopStep < 0 && _i >= loopLimit)) {
                            this.state = 10;
                        }
                        break;

                    case 83:
                        this.state = 82;
                        _i = _i + loopStep;
                        break;

                    case 84:
                        this.state = 35;
                        _result = (Integer) result[0];
                        _iresult = _result;
                        break;

                    case 85:
                        this.state = 45;
                        _result = (Integer) result[0];
                        break;

                    case 86:
                        this.state = 48;
                        _result = (Integer) result[0];
                        _dd = new dtec50();
                        mostCurrent._service.StopAutomaticForeground();
                        return;

                    case 87:
                        this.state = 56;
                        // Each pass picks the next key into _f and goes to 51; after the last key
                        // the flow goes to 56, the payment choice.
                        if (keyIndex < keyCount) {
                            this.state = 51;
                            _f = BA.ObjectToString(keyList.Get(keyIndex));
                        }
                        break;

                    case 88:
                        this.state = 87;
                        keyIndex++;
                        break;

                    case 89:
                        this.state = 52;
                        _result = (Integer) result[0];
                        _iresult = _result;
                        break;

                    case 90:
                        this.state = 55;
                        _result = (Integer) result[0];
                        _dd = new dtec50();
                        mostCurrent._service.StopAutomaticForeground();
                        return;

                    case 91:
                        this.state = 69;
                        _result = (Integer) result[0];
                        _iresult = _result;
                        break;

                    case 92:
                        this.state = 72;
                        _result = (Integer) result[0];
                        _dd = new dtec50();
                        mostCurrent._service.StopAutomaticForeground();
                        return;

                    case 93:
                        this.state = 73;
                        _result = (Integer) result[0];
                        _iresult = _result;
                        _sresult = _get_dtec_error(_iresult);
                        // The close callback is sent for every close result, so result 0 gives the
                        // caller the success text from position 0.
                        _sendcallback(_intentin, _iresult, _sresult);
                        break;

                    case 94:
                        this.state = 76;
                        _result = (Integer) result[0];
                        _dd = new dtec50();
                        mostCurrent._service.StopAutomaticForeground();
                        return;

                    case 95:
                        this.state = 79;
                        _result = (Integer) result[0];
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Body is empty. The flow waiting on dtec_getstatus reads the status code from result[0] when
     * it resumes.
     */
    public static void _dtec_getstatus(int _result) throws Exception {
    }

    /**
     * Empty event sub. Each flow reads the cancel result in its landing state and then ends.
     */
    public static void _dtec_cancelfiscalreceipt(int _result) throws Exception {
    }

    /**
     * Empty event sub. Only the invoice flow waits on it, reading the result in state 84.
     */
    public static void _dtec_setinvoiceinformation(int _result) throws Exception {
    }

    public static void _dtec_openfiscalreceipt(int _result) throws Exception {
    }

    /**
     * Empty event sub, raised once per registered sale while a flow iterates its merged map.
     */
    public static void _dtec_registsale(int _result) throws Exception {
    }

    public static void _dtec_calculatetotal(int _result) throws Exception {
    }

    public static void _dtec_closefiscalreceipt(int _result) throws Exception {
    }

    public static void _dtec_opendrawer(int _result) throws Exception {
    }

    /**
     * Starts the receipt flow and returns after its first wait, in the same way as _printinvoice.
     */
    public static void _printreceipt(IntentWrapper _intentin) throws Exception {
        ResumableSub_printreceipt rsub = new ResumableSub_printreceipt(null, _intentin);
        rsub.resume(processBA, null);
    }

    /**
     * Receipt flow: the same steps as the invoice flow except the customer information step, so
     * after the message lines it goes straight to the login settings. Its landing states are 76 to
     * 91.
     */
    public static class ResumableSub_printreceipt extends BA.ResumableSub {
        public ResumableSub_printreceipt(poseidon.animanet.dtecbridge.provider parent, IntentWrapper _intentin) {
            this.parent = parent;
            this._intentin = _intentin;
        }

        poseidon.animanet.dtecbridge.provider parent;
        IntentWrapper _intentin;
        dtec50 _dd = null;
        String _s = "";
        String _suser = "";
        String _spass = "";
        int _iresult = 0;
        String _sresult = "";
        int _result = 0;
        Map _datamap = null;
        String _fpa1 = "";
        String _fpa2 = "";
        String _tmima1 = "";
        String _tmima2 = "";
        String _sdata = "";
        String _sline = "";
        int _idelims = 0;
        int _i = 0;
        String _perigrafi = "";
        double _posotita = 0;
        double _timi = 0;
        String _fpaeidous = "";
        int _tmimaeidous = 0;
        double _v1 = 0;
        double _sunolo = 0;
        String _f = "";
        int _ipay = 0;
        BA.IterableList keyList;
        int keyIndex;
        int keyCount;
        int loopLimit;
        int loopStep;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;

                    // Prepares the device and asks for status, landing at 76.
                    case 0:
                        this.state = 1;
                        _dd = new dtec50();
                        _s = "";
                        _suser = "";
                        _spass = "";
                        _iresult = 0;
                        _sresult = "";
                        _dd.Initialize(processBA, getObject(), "dtec");
                        _s = BA.ObjectToString(parent.mostCurrent._starter._settings._getdefault("dtecip", ""));
                        _dd.setParam(_s);
                        _dd.GetStatus();
                        Common.WaitFor("dtec_getstatus", processBA, this, null);
                        this.state = 76;
                        return;

                    case 1:
                        this.state = 4;
                        if (_result != 0) {
                            this.state = 3;
                        }
                        break;

                    // A nonzero status is reported unchanged and cancelled. Landing state 77 ends
                    // the flow.
                    case 3:
                        this.state = 4;
                        _iresult = _result;
                        _sresult = _get_dtec_error(_iresult);
                        _sendcallback(_intentin, _iresult, _sresult);
                        _dd.cancelFiscalReceipt();
                        Common.WaitFor("dtec_cancelfiscalreceipt", processBA, this, null);
                        this.state = 77;
                        return;

                    case 4:
                        this.state = 7;
                        // A missing "data" extra ends with code 1 before any receipt call.
                        if (Common.Not(_intentin.HasExtra("data"))) {
                            this.state = 6;
                        }
                        break;

                    case 6:
                        this.state = 7;
                        _iresult = 1;
                        _sresult = _get_dtec_error(_iresult);
                        _sendcallback(_intentin, _iresult, _sresult);
                        _dd = new dtec50();
                        mostCurrent._service.StopAutomaticForeground();
                        return;

                    case 7:
                        this.state = 8;
                        _datamap = new Map();
                        _datamap.Initialize();
                        _fpa1 = "";
                        _fpa2 = "";
                        _tmima1 = "";
                        _tmima2 = "";
                        _fpa1 = BA.ObjectToString(parent.mostCurrent._starter._settings._getdefault("dtecfpa1", ""));
                        _tmima1 = BA.ObjectToString(parent.mostCurrent._starter._settings._getdefault("dtectmima1", ""));
                        _fpa2 = BA.ObjectToString(parent.mostCurrent._starter._settings._getdefault("dtecfpa2", ""));
                        _tmima2 = BA.ObjectToString(parent.mostCurrent._starter._settings._getdefault("dtectmima2", ""));
                        _sdata = "";
                        _sline = "";
                        _idelims = 0;
                        _i = 0;
                        _perigrafi = "";
                        _posotita = 0;
                        _timi = 0;
                        _fpaeidous = "";
                        _tmimaeidous = 0;
                        _v1 = 0;
                        _sdata = BA.ObjectToString(_intentin.GetExtra("data"));
                        // The line count bounds the loop driven by states 78 and 79.
                        _idelims = parent.mostCurrent._general._countparts(processBA, _sdata, "~");
                        break;

                    case 8:
                        this.state = 34;
                        loopStep = 1;
                        loopLimit = _idelims;
                        _i = 1;
                        this.state = 78;
                        break;

                    case 10:
                        this.state = 11;
                        _tmimaeidous = 0;
                        _sline = parent.mostCurrent._general._splitpart(processBA, _sdata, "~", (long) (_i));
                        break;

                    case 11:
                        this.state = 16;
                        if (parent.mostCurrent._starter._settings._getdefault("dtecfpadescr", "").equals("1")) {
                            this.state = 13;
                        } else {
                            this.state = 15;
                        }
                        break;

                    case 13:
                        this.state = 16;
                        _perigrafi = "ΕΙΔΟΣ " + parent.mostCurrent._general._splitpart(processBA, _sline, "@", (long) (4)) + "%";
                        break;

                    case 15:
                        this.state = 16;
                        _perigrafi = parent.mostCurrent._general._splitpart(processBA, _sline, "@", (long) (1));
                        break;

                    case 16:
                        this.state = 17;
                        _fpaeidous = parent.mostCurrent._general._splitpart(processBA, _sline, "@", (long) (4));
                        break;

                    case 17:
                        this.state = 24;
                        // Rate-code matching and the zero-tmima check follow the same rules as the
                        // invoice flow, and both end with code 2.
                        if (_fpaeidous.equals(_fpa1)) {
                            this.state = 19;
                        } else if (_fpaeidous.equals(_fpa2)) {
                            this.state = 21;
                        } else {
                            this.state = 23;
                        }
                        break;

                    case 19:
                        this.state = 24;
                        _tmimaeidous = _objecttoint(_tmima1);
                        break;

                    case 21:
                        this.state = 24;
                        _tmimaeidous = _objecttoint(_tmima2);
                        break;

                    case 23:
                        this.state = 24;
                        _iresult = 2;
                        _sresult = _get_dtec_error(_iresult);
                        _sendcallback(_intentin, _iresult, _sresult + " " + _fpaeidous);
                        _dd = new dtec50();
                        mostCurrent._service.StopAutomaticForeground();
                        return;

                    case 24:
                        this.state = 27;
                        if (_tmimaeidous == 0) {
                            this.state = 26;
                        }
                        break;

                    case 26:
                        this.state = 27;
                        _iresult = 2;
                        _sresult = _get_dtec_error(_iresult);
                        _sendcallback(_intentin, _iresult, _sresult + " " + _fpaeidous);
                        _dd = new dtec50();
                        mostCurrent._service.StopAutomaticForeground();
                        return;

                    case 27:
                        this.state = 28;
                        _posotita = Double.parseDouble(parent.mostCurrent._general._splitpart(processBA, _sline, "@", (long) (2)));
                        _timi = Double.parseDouble(parent.mostCurrent._general._splitpart(processBA, _sline, "@", (long) (3)));
                        break;

                    case 28:
                        // lines with the same description, department and price are merged
                        this.state = 33;
                        // Same merge key as the invoice flow; quantities of equal keys are summed.
                        if (!_datamap.ContainsKey(_perigrafi + "|" + BA.NumberToString(_tmimaeidous) + "|" + BA.NumberToString(_timi))) {
                            this.state = 30;
                        } else {
                            this.state = 32;
                        }
                        break;

                    case 30:
                        this.state = 33;
                        _datamap.Put(_perigrafi + "|" + BA.NumberToString(_tmimaeidous) + "|" + BA.NumberToString(_timi), _posotita);
                        break;

                    case 32:
                        this.state = 33;
                        _v1 = BA.ObjectToNumber(_datamap.Get(_perigrafi + "|" + BA.NumberToString(_tmimaeidous) + "|" + BA.NumberToString(_timi)));
                        _datamap.Put(_perigrafi + "|" + BA.NumberToString(_tmimaeidous) + "|" + BA.NumberToString(_timi), _v1 + _posotita);
                        break;

                    case 33:
                        this.state = 79;
                        break;

                    case 34:
                        this.state = 35;
                        // Message lines are printed before login, and the flow resumes at 91 only
                        // after _set_message_lines completes.
                        Common.WaitFor("complete", processBA, this, _set_message_lines(_dd, BA.ObjectToString(_intentin.GetExtra("xristis"))));
                        this.state = 91;
                        return;

                    case 91:
                        this.state = 35;
                        // Login settings are read at landing state 91; an empty password leads to
                        // the Null branch at 37.
                        _suser = BA.ObjectToString(parent.mostCurrent._starter._settings._getdefault("dtecuser", ""));
                        _spass = BA.ObjectToString(parent.mostCurrent._starter._settings._getdefault("dtecpasswd", ""));
                        break;

                    case 35:
                        this.state = 40;
                        if ((_spass).equals("")) {
                            this.state = 37;
                        } else {
                            this.state = 39;
                        }
                        break;

                    case 37:
                        this.state = 40;
                        _dd.openFiscalReceipt(_suser, (String) Common.Null);
                        break;

                    case 39:
                        this.state = 40;
                        _dd.openFiscalReceipt(_suser, _spass);
                        break;

                    case 40:
                        this.state = 41;
                        Common.WaitFor("dtec_openfiscalreceipt", processBA, this, null);
                        this.state = 80;
                        return;

                    case 41:
                        this.state = 44;
                        // If opening fails, the device code is reported and cancelled. Landing
                        // state 81 ends the flow.
                        if (_result != 0) {
                            this.state = 43;
                        }
                        break;

                    case 43:
                        this.state = 44;
                        _iresult = _result;
                        _sresult = _get_dtec_error(_iresult);
                        _sendcallback(_intentin, _iresult, _sresult);
                        _dd.cancelFiscalReceipt();
                        Common.WaitFor("dtec_cancelfiscalreceipt", processBA, this, null);
                        this.state = 81;
                        return;

                    case 44:
                        this.state = 45;
                        _sunolo = 0;
                        break;

                    case 45:
                        this.state = 52;
                        // Sales are registered per merged key. Landing state 84 copies each result
                        // into _iresult for the check at 48.
                        keyList = _datamap.Keys();
                        keyIndex = 0;
                        keyCount = keyList.getSize();
                        this.state = 82;
                        break;

                    case 47:
                        this.state = 48;
                        _perigrafi = parent.mostCurrent._general._splitpart(processBA, _f, "|", (long) (1));
                        _tmimaeidous = (int) (Double.parseDouble(parent.mostCurrent._general._splitpart(processBA, _f, "|", (long) (2))));
                        _timi = Double.parseDouble(parent.mostCurrent._general._splitpart(processBA, _f, "|", (long) (3)));
                        _posotita = BA.ObjectToNumber(_datamap.Get(_f));
                        _dd.registSale(_perigrafi, _tmimaeidous, _timi, _posotita, 0, 0.0, false, "", false);
                        Common.WaitFor("dtec_registsale", processBA, this, null);
                        this.state = 84;
                        return;

                    case 48:
                        this.state = 51;
                        if (_iresult != 0) {
                            this.state = 50;
                        }
                        break;

                    case 50:
                        this.state = 51;
                        _sresult = _get_dtec_error(_iresult);
                        _sendcallback(_intentin, _iresult, _sresult);
                        _dd.cancelFiscalReceipt();
                        Common.WaitFor("dtec_cancelfiscalreceipt", processBA, this, null);
                        this.state = 85;
                        return;

                    case 51:
                        this.state = 83;
                        // The running total is the sum of quantity × price over registered keys.
                        _sunolo = _sunolo + (_posotita * _timi);
                        break;

                    case 52:
                        this.state = 53;
                        _ipay = 0;
                        break;

                    case 53:
                        this.state = 64;
                        // The payment type is 2 only for an "iscard" extra equal to Boolean true,
                        // and 0 otherwise.
                        if (_intentin.HasExtra("iscard")) {
                            this.state = 55;
                        } else {
                            this.state = 63;
                        }
                        break;

                    case 55:
                        this.state = 56;
                        break;

                    case 56:
                        this.state = 61;
                        if (_intentin.GetExtra("iscard").equals(true)) {
                            this.state = 58;
                        } else {
                            this.state = 60;
                        }
                        break;

                    case 58:
                        this.state = 61;
                        _ipay = 2;
                        break;

                    case 60:
                        this.state = 61;
                        _ipay = 0;
                        break;

                    case 61:
                        this.state = 64;
                        break;

                    case 63:
                        this.state = 64;
                        _ipay = 0;
                        break;

                    case 64:
                        this.state = 65;
                        _dd.calculateTotal(_ipay, _sunolo, "");
                        Common.WaitFor("dtec_calculatetotal", processBA, this, null);
                        this.state = 86;
                        return;

                    case 65:
                        this.state = 68;
                        // A failed total reports the code with the last rate code appended and
                        // cancels; landing state 87 ends the flow.
                        if (_iresult != 0) {
                            this.state = 67;
                        }
                        break;

                    case 67:
                        this.state = 68;
                        _sresult = _get_dtec_error(_iresult);
                        _sendcallback(_intentin, _iresult, _sresult + " " + _fpaeidous);
                        _dd.cancelFiscalReceipt();
                        Common.WaitFor("dtec_cancelfiscalreceipt", processBA, this, null);
                        this.state = 87;
                        return;

                    case 68:
                        this.state = 69;
                        // After the close, landing state 88 sends the callback for any result. A
                        // nonzero result then leads to a cancel at 71.
                        _dd.closeFiscalReceipt();
                        Common.WaitFor("dtec_closefiscalreceipt", processBA, this, null);
                        this.state = 88;
                        return;

                    case 69:
                        this.state = 72;
                        if (_iresult != 0) {
                            this.state = 71;
                        }
                        break;

                    case 71:
                        this.state = 72;
                        _dd.cancelFiscalReceipt();
                        Common.WaitFor("dtec_cancelfiscalreceipt", processBA, this, null);
                        this.state = 89;
                        return;

                    case 72:
                        this.state = 75;
                        // The drawer opens only when "dtecOpenDrawer" is "1", and its result is
                        // ignored.
                        if (parent.mostCurrent._starter._settings._getdefault("dtecOpenDrawer", "").equals("1")) {
                            this.state = 74;
                        }
                        break;

                    case 74:
                        this.state = 75;
                        _dd.openDrawer();
                        Common.WaitFor("dtec_opendrawer", processBA, this, null);
                        this.state = 90;
                        return;

                    case 75:
                        // Normal end of the receipt flow.
                        this.state = -1;
                        mostCurrent._service.StopAutomaticForeground();
                        _dd = new dtec50();
                        break;

                    case 76:
                        this.state = 1;
                        _result = (Integer) result[0];
                        break;

                    case 77:
                        this.state = 4;
                        _result = (Integer) result[0];
                        _dd = new dtec50();
                        mostCurrent._service.StopAutomaticForeground();
                        return;

                    case 78:
                        this.state = 34;
                        if ((loopStep > 0 && _i <= loopLimit) || (loopStep < 0 && _i >= loopLimit)) {
                            this.state = 10;
                        }
                        break;

                    case 79:
                        this.state = 78;
                        _i = _i + loopStep;
                        break;

                    case 80:
                        this.state = 41;
                        _result = (Integer) result[0];
                        break;

                    case 81:
                        this.state = 44;
                        _result = (Integer) result[0];
                        _dd = new dtec50();
                        mostCurrent._service.StopAutomaticForeground();
                        return;

                    case 82:
                        this.state = 52;
                        if (keyIndex < keyCount) {
                            this.state = 47;
                            _f = BA.ObjectToString(keyList.Get(keyIndex));
                        }
                        break;

                    case 83:
                        this.state = 82;
                        keyIndex++;
                        break;

                    case 84:
                        this.state = 48;
                        _result = (Integer) result[0];
                        _iresult = _result;
                        break;

                    case 85:
                        this.state = 51;
                        _result = (Integer) result[0];
                        _dd = new dtec50();
                        mostCurrent._service.StopAutomaticForeground();
                        return;

                    case 86:
                        this.state = 65;
                        _result = (Integer) result[0];
                        _iresult = _result;
                        break;

                    case 87:
                        this.state = 68;
                        _result = (Integer) result[0];
                        _dd = new dtec50();
                        mostCurrent._service.StopAutomaticForeground();
                        return;

                    case 88:
                        this.state = 69;
                        _result = (Integer) result[0];
                        // The close result is copied into _iresult before the callback, so the
                        // check at 69 sees the same code the caller received.
                        _iresult = _result;
                        _sresult = _get_dtec_error(_iresult);
                        _sendcallback(_intentin, _iresult, _sresult);
                        break;

                    case 89:
                        this.state = 72;
                        _result = (Integer) result[0];
                        _dd = new dtec50();
                        mostCurrent._service.StopAutomaticForeground();
                        return;

                    case 90:
                        this.state = 75;
                        _result = (Integer) result[0];
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Starts an X report. The flow is one device call followed by one callback.
     */
    public static void _startprintx(IntentWrapper _intentin) throws Exception {
        ResumableSub_printx rsub = new ResumableSub_printx(null, _intentin);
        rsub.resume(processBA, null);
    }

    /**
     * Two-state flow: state 0 sends PrintX and waits, and state 1 reports the result and ends.
     */
    public static class ResumableSub_printx extends BA.ResumableSub {
        public ResumableSub_printx(poseidon.animanet.dtecbridge.provider parent, IntentWrapper _intentin) {
            this.parent = parent;
            this._intentin = _intentin;
        }

        poseidon.animanet.dtecbridge.provider parent;
        IntentWrapper _intentin;
        dtec50 _dd = null;
        int _iresult = 0;
        String _sresult = "";
        int _result = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        // The state is set to -1 first and then overwritten with 1 after WaitFor,
                        // so the next resume lands in state 1.
                        this.state = -1;
                        _dd = new dtec50();
                        _iresult = 0;
                        _sresult = "";
                        _dd.Initialize(processBA, getObject(), "dtec");
                        _dd.setParam(BA.ObjectToString(parent.mostCurrent._starter._settings._getdefault("dtecip", "")));
                        _dd.PrintX();
                        Common.WaitFor("dtec_printx", processBA, this, null);
                        this.state = 1;
                        return;

                    case 1:
                        this.state = -1;
                        _result = (Integer) result[0];
                        _iresult = _result;
                        // Every result is reported, including 0, which yields the success text.
                        _sresult = _get_dtec_error(_iresult);
                        _sendcallback(_intentin, _iresult, _sresult);
                        mostCurrent._service.StopAutomaticForeground();
                        _dd = new dtec50();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    public static void _dtec_printx(int _result) throws Exception {
    }

    /**
     * Starts a Z report. The flow follows the same two-state shape as the X report.
     */
    public static void _startprintz(IntentWrapper _intentin) throws Exception {
        ResumableSub_printz rsub = new ResumableSub_printz(null, _intentin);
        rsub.resume(processBA, null);
    }

    /**
     * Two-state flow: state 0 sends PrintZ and waits, and state 1 reports the result and ends.
     */
    public static class ResumableSub_printz extends BA.ResumableSub {
        public ResumableSub_printz(poseidon.animanet.dtecbridge.provider parent, IntentWrapper _intentin) {
            this.parent = parent;
            this._intentin = _intentin;
        }

        poseidon.animanet.dtecbridge.provider parent;
        IntentWrapper _intentin;
        dtec50 _dd = null;
        int _iresult = 0;
        String _sresult = "";
        int _result = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        this.state = -1;
                        _dd = new dtec50();
                        _iresult = 0;
                        _sresult = "";
                        _dd.Initialize(processBA, getObject(), "dtec");
                        _dd.setParam(BA.ObjectToString(parent.mostCurrent._starter._settings._getdefault("dtecip", "")));
                        _dd.PrintZ();
                        Common.WaitFor("dtec_printz", processBA, this, null);
                        this.state = 1;
                        return;

                    case 1:
                        this.state = -1;
                        _result = (Integer) result[0];
                        _iresult = _result;
                        _sresult = _get_dtec_error(_iresult);
                        // The result is reported as is; the flow sends no cancel or retry.
                        _sendcallback(_intentin, _iresult, _sresult);
                        mostCurrent._service.StopAutomaticForeground();
                        _dd = new dtec50();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    public static void _dtec_printz(int _result) throws Exception {
    }

    public static String _process_globals() throws Exception {
        return "";
    }

    /**
     * Sends the outcome back to the requester by starting a service. It always returns an empty
     * string.
     */
    public static String _sendcallback(IntentWrapper _intentin, int _iresult, String _sresult) throws Exception {
        IntentWrapper _intentout = null;
        String _packagename = "";
        String _classname = "";
        // Both the "Callback" and "package" extras are required. If either is missing, the request
        // is processed but no reply is sent.
        if (_intentin.HasExtra("Callback") && _intentin.HasExtra("package")) {
            _packagename = BA.ObjectToString(_intentin.GetExtra("package"));
            _classname = BA.ObjectToString(_intentin.GetExtra("Callback"));
            _intentout = new IntentWrapper();
            // The action is package + "." + Callback; for package "pkg.app" and Callback "Reply"
            // it is "pkg.app.Reply". The reply is also restricted to that package.
            _intentout.Initialize(_packagename + "." + _classname, "");
            _intentout.SetComponent(_packagename);
            _intentout.AddCategory("android.intent.category.DEFAULT");
            _intentout.SetPackage(_packagename);
            _intentout.SetType("text/plain");
            // The request's "actiontype" is echoed back, so the caller can tell which request this
            // result belongs to.
            _intentout.PutExtra("actiontype", _intentin.GetExtra("actiontype"));
            // "result" carries the int code and "resultstr" the text from _get_dtec_error,
            // sometimes followed by a rate code.
            _intentout.PutExtra("result", (Object) (_iresult));
            _intentout.PutExtra("resultstr", (Object) (_sresult));
            Common.StartService(processBA, (Object) (_intentout.getObject()));
        }
        return "";
    }

    public static String _service_create() throws Exception {
        return "";
    }

    public static String _service_destroy() throws Exception {
        return "";
    }

    /**
     * Dispatches one start intent. The action only has to contain the request string, while
     * "actiontype" must be exactly "X", "Z", "Receipt" or "Invoice", with case counting. Each
     * other case leaves automatic foreground at once.
     */
    public static String _service_start(IntentWrapper _startingintent) throws Exception {
        if (_startingintent != null) {
            if (_startingintent.getAction().contains("poseidon.animanet.dtecbridge.REQUEST")) {
                if (_startingintent.HasExtra("actiontype")) {
                    String _s = BA.ObjectToString(_startingintent.GetExtra("actiontype"));
                    if (_s.equals("X")) {
                        _startprintx(_startingintent);
                    } else if (_s.equals("Z")) {
                        _startprintz(_startingintent);
                    } else if (_s.equals("Receipt")) {
                        _printreceipt(_startingintent);
                    } else if (_s.equals("Invoice")) {
                        _printinvoice(_startingintent);
                    } else {
                        mostCurrent._service.StopAutomaticForeground();
                    }
                } else {
                    mostCurrent._service.StopAutomaticForeground();
                }
            } else {
                mostCurrent._service.StopAutomaticForeground();
            }
        } else {
            mostCurrent._service.StopAutomaticForeground();
        }
        return "";
    }

    /**
     * Starts the message-line flow and returns its wrapper. The caller's WaitFor "complete"
     * resumes when the flow reaches state -1.
     */
    public static Common.ResumableSubWrapper _set_message_lines(dtec50 _dd, String _suser) throws Exception {
        ResumableSub_set_message_lines rsub = new ResumableSub_set_message_lines(null, _dd, _suser);
        rsub.resume(processBA, null);
        return Common.AsResumableSub(rsub);
    }

    public static class ResumableSub_set_message_lines extends BA.ResumableSub {
        public ResumableSub_set_message_lines(poseidon.animanet.dtecbridge.provider parent, dtec50 _dd, String _suser) {
            this.parent = parent;
            this._dd = _dd;
            this._suser = _suser;
        }

        poseidon.animanet.dtecbridge.provider parent;
        dtec50 _dd;
        String _suser;
        String _s = "";
        int _iline = 0;
        int _result = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        // Completing the sub here is what raises "complete" for the waiting
                        // invoice or receipt flow.
                        Common.ReturnFromResumableSub(this, null);
                        return;

                    case 0:
                        this.state = 1;
                        _s = "";
                        _iline = 0;
                        _iline = 0;
                        _s = _suser;
                        break;

                    case 1:
                        this.state = 4;
                        if (Common.Not((_s).equals(""))) {
                            this.state = 3;
                        }
                        break;

                    case 3:
                        this.state = 4;
                        // The user name gets a fixed prefix and passes through _string_to_gr
                        // before printing.
                        _s = "Χρήστης " + _s;
                        _s = _string_to_gr(_s);
                        _iline = _iline + 1;
                        _dd.freeMessageInReceipt(_iline, _s);
                        Common.WaitFor("dtec_freemessageinreceipt", processBA, this, null);
                        this.state = 25;
                        return;

                    case 25:
                        this.state = 4;
                        _result = (Integer) result[0];
                        break;

                    case 4:
                        this.state = 5;
                        _s = BA.ObjectToString(parent.mostCurrent._starter._settings._getdefault("dtecLineIn1", ""));
                        break;

                    case 5:
                        this.state = 8;
                        if (Common.Not((_s).equals(""))) {
                            this.state = 7;
                        }
                        break;

                    case 7:
                        this.state = 8;
                        _s = _string_to_gr(_s);
                        _iline = _iline + 1;
                        _dd.freeMessageInReceipt(_iline, _s);
                        Common.WaitFor("dtec_freemessageinreceipt", processBA, this, null);
                        this.state = 26;
                        return;

                    case 26:
                        this.state = 8;
                        _result = (Integer) result[0];
                        break;

                    case 8:
                        this.state = 9;
                        _s = BA.ObjectToString(parent.mostCurrent._starter._settings._getdefault("dtecLineIn2", ""));
                        break;

                    case 9:
                        this.state = 12;
                        if (Common.Not((_s).equals(""))) {
                            this.state = 11;
                        }
                        break;

                    case 11:
                        this.state = 12;
                        _s = _string_to_gr(_s);
                        _iline = _iline + 1;
                        _dd.freeMessageInReceipt(_iline, _s);
                        Common.WaitFor("dtec_freemessageinreceipt", processBA, this, null);
                        this.state = 27;
                        return;

                    case 27:
                        this.state = 12;
                        _result = (Integer) result[0];
                        break;

                    case 12:
                        this.state = 13;
                        // The counter resets so the first out-receipt line is numbered 1, however
                        // many in-receipt lines were printed.
                        _iline = 0;
                        _s = BA.ObjectToString(parent.mostCurrent._starter._settings._getdefault("dtecLineOut1", ""));
                        break;

                    case 13:
                        this.state = 16;
                        if (Common.Not((_s).equals(""))) {
                            this.state = 15;
                        }
                        break;

                    case 15:
                        this.state = 16;
                        _s = _string_to_gr(_s);
                        _iline = _iline + 1;
                        // Out-receipt lines are sent with true as the first argument, unlike the
                        // in-receipt calls.
                        _dd.freeMessageOutReceipt(true, _iline, _s);
                        Common.WaitFor("dtec_freemessageoutreceipt", processBA, this, null);
                        this.state = 28;
                        return;

                    case 28:
                        this.state = 16;
                        _result = (Integer) result[0];
                        break;

                    case 16:
                        this.state = 17;
                        _s = BA.ObjectToString(parent.mostCurrent._starter._settings._getdefault("dtecLineOut2", ""));
                        break;

                    case 17:
                        this.state = 20;
                        if (Common.Not((_s).equals(""))) {
                            this.state = 19;
                        }
                        break;

                    case 19:
                        this.state = 20;
                        _s = _string_to_gr(_s);
                        _iline = _iline + 1;
                        _dd.freeMessageOutReceipt(true, _iline, _s);
                        Common.WaitFor("dtec_freemessageoutreceipt", processBA, this, null);
                        this.state = 29;
                        return;

                    case 29:
                        this.state = 20;
                        _result = (Integer) result[0];
                        break;

                    case 20:
                        this.state = 21;
                        _s = BA.ObjectToString(parent.mostCurrent._starter._settings._getdefault("dtecLineOut3", ""));
                        break;

                    case 21:
                        this.state = 24;
                        if (Common.Not((_s).equals(""))) {
                            this.state = 23;
                        }
                        break;

                    case 23:
                        this.state = 24;
                        _s = _string_to_gr(_s);
                        _iline = _iline + 1;
                        _dd.freeMessageOutReceipt(true, _iline, _s);
                        Common.WaitFor("dtec_freemessageoutreceipt", processBA, this, null);
                        this.state = 30;
                        return;

                    case 30:
                        this.state = 24;
                        _result = (Integer) result[0];
                        break;

                    case 24:
                        this.state = -1;
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Empty event sub. The message-line flow stores its result in _result without acting on it.
     */
    public static void _dtec_freemessageinreceipt(int _result) throws Exception {
    }

    public static void _dtec_freemessageoutreceipt(int _result) throws Exception {
    }

    /**
     * Round-trips the text through ISO-8859-7. Characters that charset cannot encode are replaced
     * with '?' by String.getBytes, so a Cyrillic "Ж" prints as "?" while Greek letters survive.
     */
    public static String _string_to_gr(String _s) throws Exception {
        byte[] _ab = null;
        _ab = _s.getBytes("iso-8859-7");
        return Common.BytesToString(_ab, (int) (0), _ab.length, "iso-8859-7");
    }
}
