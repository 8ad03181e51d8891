/*
 * Tracks one outgoing VoIP call at a time as a state plus a type, number and start time, and
 * forwards calls, DTMF and SMS to the object CGarleLin.getInstance returns. Every state change
 * goes through setCallState, which stores the state and broadcasts it together with the current
 * type and number. StartCall moves from Idle to Dialing and then to Connected, or falls back
 * through ResetCallStates, which emits Ended and then Idle. Two values live in the application's
 * settings store, and the remaining feature methods return fixed defaults.
 */
package shared.MobileVoip;

import GarleLin.CGarleLin;
import GarleLin.Phone2PhoneControl.IPhone2PhoneControl;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Date;

/**
 * Calls, DTMF and SMS, done by the VoIP core; each change of the call state is broadcast with the
 * constants of CommunicationControl.
 */
public class AppCommunicationControl implements CommunicationControl {
    /**
     * The fixed part size SmsInfo uses to count parts and characters.
     */
    private static final int SMS_PART_LENGTH = 160;

    private final MobileApplication mApp;
    /**
     * Starts as Idle; IsACallInProgress treats both Idle and Ended as having no call.
     */
    private ECallState mCallState = ECallState.Idle;
    private ECallType mCallType = ECallType.None;
    /**
     * Starts empty rather than null, so the broadcast extra is never null; after a call ends it
     * still holds the last dialed number, because reset does not clear it.
     */
    private String mPhoneNumber = "";
    /**
     * Set only when the core accepts the call and cleared on reset, so null means no connected
     * call.
     */
    private Date mCallStartTime;
    private String mOwnNumber;
    private String mSelectedPhoneNumber;
    private RequestedSMS mRequestedSMS;
    private boolean mCallBlock = false;

    public AppCommunicationControl(MobileApplication app) {
        mApp = app;
    }

    /**
     * The field is updated before the broadcast, so a receiver calling GetCallState sees the new
     * state; the type and number attached are whatever the fields hold at that moment, which is
     * why callers set them first.
     */
    private void setCallState(ECallState state) {
        mCallState = state;
        Intent intent = new Intent(BROADCASTID_CURRENT_CALLSTATE);
        intent.putExtra(VALUE_CURRENT_CALLSTATE, state.getId());
        intent.putExtra(VALUE_CURRENT_CALLTYPE, mCallType.getId());
        intent.putExtra(VALUE_CURRENT_PHONENUMBER, mPhoneNumber);
        mApp.sendBroadcast(intent);
    }

    /**
     * Dialing, then Connected once the core has the call up; a call the core refuses ends at once.
     * Only a signed-in user calls.
     */
    public void StartCall(String phoneNumber, MobileApplicationActivity activity) {
        // Returns silently, with nothing broadcast, when the number is null or empty, when a call
        // is already in progress, or when the user lacks the CallVoip permission.
        if (phoneNumber == null || phoneNumber.isEmpty() || IsACallInProgress()
                || !mApp.mUserControl.IsUserPermittedTo(UserControl.EPermission.CallVoip)) {
            return;
        }
        // The number and type are set before the Dialing broadcast so that broadcast carries them.
        mPhoneNumber = phoneNumber;
        mCallType = ECallType.VoIPOut;
        setCallState(ECallState.Dialing);
        // The core call is synchronous: zero means the call is up, and any other value ends the
        // attempt through Ended and then Idle.
        if (CGarleLin.getInstance().StartCall(phoneNumber) == 0) {
            mCallStartTime = new Date();
            setCallState(ECallState.Connected);
        } else {
            ResetCallStates();
        }
    }

    public void StopCall() {
        // The core is told to end the call even when none is active, and the app state is then
        // reset unconditionally.
        CGarleLin.getInstance().EndCall();
        ResetCallStates();
    }

    /**
     * Ends the call as seen by the app: Ended, then Idle.
     */
    public void ResetCallStates() {
        // Ended is broadcast while the finished call's type and number are still set; only after
        // that are the type and start time cleared and Idle broadcast with type None.
        setCallState(ECallState.Ended);
        mCallType = ECallType.None;
        mCallStartTime = null;
        setCallState(ECallState.Idle);
    }

    /**
     * Only one call is ever tracked, so aborting all calls is a single StopCall.
     */
    public void AbortAllCalls() {
        StopCall();
    }

    public boolean IsACallInProgress() {
        // Only Dialing and Connected, among the states this class sets, count as a call in
        // progress.
        return mCallState != ECallState.Idle && mCallState != ECallState.Ended;
    }

    public void SendDTMF(String DTMFChars) {
        CGarleLin.getInstance().SendDTMF(DTMFChars);
    }

    public ECallState GetCallState() {
        return mCallState;
    }

    public ECallType GetCurrentCallType() {
        return mCallType;
    }

    public Date GetCallStartTime() {
        return mCallStartTime;
    }

    public void StartAnyTypeCall(String dialstring) {
        // Passes a null activity, which StartCall never uses.
        StartCall(dialstring, null);
    }

    public VCCBError SendSms(ArrayList<ContactNumber> contacts, String message, MobileApplicationActivity activity) {
        // Sends to each contact in list order and stops at the first non-zero core result, which
        // parse turns into a VCCBError. Contacts before that point have already been sent and
        // later ones are not tried; an empty list returns eNoError.
        for (ContactNumber contact : contacts) {
            int result = CGarleLin.getInstance().SendSms(contact.PhoneNumber, message);
            if (result != 0) {
                return VCCBError.parse(result);
            }
        }
        return VCCBError.eNoError;
    }

    public void SmsInfo(String Message, int TriggerNumber, SmsInfo Return) {
        // Message must be non-null, or length() throws.
        Return.CurrentCharacterCount = Message.length();
        // Ceiling division with a minimum of one part: 0 characters gives 1 part, 160 gives 1, and
        // 161 gives (161 + 159) / 160 = 2.
        Return.CurrentPartCount = Math.max(1, (Message.length() + SMS_PART_LENGTH - 1) / SMS_PART_LENGTH);
        // The capacity of the parts used so far; for example, 2 parts give 320 characters.
        Return.VirtualCharacterCountForCurrentPartCount = Return.CurrentPartCount * SMS_PART_LENGTH;
        // Reports the single-part size, not a limit on the whole message.
        Return.MaxCharacterCount = SMS_PART_LENGTH;
    }

    public void RequestSMS(RequestedSMS requestedSMS) {
        // Keeps only the latest request, replacing any earlier one; passing null makes
        // CheckSMSRequested false again.
        mRequestedSMS = requestedSMS;
    }

    public boolean CheckSMSRequested() {
        return mRequestedSMS != null;
    }

    public RequestedSMS GetRequestedSMS() {
        return mRequestedSMS;
    }

    public String GetDefaultLocalAccessNumber() {
        // Read from the application settings under a fixed key, and empty when never set.
        return mApp.settings.getString("DefaultLocalAccessNumber", "");
    }

    public void SetDefaultLocalAccessNumber(String defaultPhoneNumber) {
        // Null is stored as an empty string, so the getter never returns null for this key.
        mApp.settings.putString("DefaultLocalAccessNumber", defaultPhoneNumber == null ? "" : defaultPhoneNumber);
    }

    public boolean GetLocalAccessWizardCompleted() {
        // Stored as the text "true" or "false"; any other stored text parses as false.
        return Boolean.parseBoolean(mApp.settings.getString("LocalAccessWizardCompleted", "false"));
    }

    public void SetLocalAccessWizardCompleted() {
        mApp.settings.putString("LocalAccessWizardCompleted", "true");
    }

    public String GetOwnNumber() {
        // Held in memory only, so it is null until SetOwnNumber is called and is lost with this
        // object.
        return mOwnNumber;
    }

    public void SetOwnNumber(String ownNumber) {
        mOwnNumber = ownNumber;
    }

    public void SetSelectedPhoneNumber(String selectedNumber) {
        mSelectedPhoneNumber = selectedNumber;
    }

    public String GetSelectedPhoneNumber() {
        return mSelectedPhoneNumber;
    }

    public void SetCallBlock(boolean blockIncommingCalls) {
        // Only stores the flag; ShouldCallBeBlocked reads it back unchanged.
        mCallBlock = blockIncommingCalls;
    }

    public boolean ShouldCallBeBlocked() {
        return mCallBlock;
    }

    public String GetIncommingName() {
        // No incoming-call data is kept here, so both incoming getters return null.
        return null;
    }

    public String GetIncommingPhoneNumber() {
        return null;
    }

    /*****************************************************************************************************
     * Not offered by this app: local access and phone-to-phone calls, P2P sessions, call back
     ****************************************************************************************************/

    public void StartLocalAccessCall(String phoneNumber) {
    }

    public void StartLocalAccessCall(Context context, String phonenumber) {
    }

    public boolean GetPhoneBusy() {
        // The phone counts as busy exactly when the VoIP call state shows a call in progress.
        return IsACallInProgress();
    }

    public void EndPhone2PhoneCall() {
    }

    public void StartPhone2PhoneCall(String phoneNumber, String name) {
    }

    public void StartPhone2PhoneCall(Context context, String phoneNumber) {
    }

    public IPhone2PhoneControl.CallInformation GetPhone2PhoneInformation() {
        return null;
    }

    /**
     * Fixed answers: a call never ends for lack of balance here, and no call is ever requested.
     */
    public boolean IsEndCauseNoBalance() {
        return false;
    }

    public boolean CheckRequestCall() {
        return false;
    }

    public String GetRequestCallPhoneNumber() {
        return null;
    }

    public EP2PState GetP2PState() {
        return EP2PState.idle;
    }

    public int StartCallSession(String phoneNumber, String type) {
        // All session requests get the unknown-error id, and no session is created.
        return VCCBError.eUnknownError.getId();
    }

    public int EndSession(String CallID) {
        return VCCBError.eUnknownError.getId();
    }

    public int AcceptSession(String CallID) {
        return VCCBError.eUnknownError.getId();
    }

    public int RejectSession(String CallID) {
        return VCCBError.eUnknownError.getId();
    }

    public String GetSIMCountryName() {
        return null;
    }

    public String GetCallIsoCountryName() {
        return null;
    }

    public void SetNewCallAndSimCountry() {
    }

    public CallUdpDisruptionSetting GetTestCallUdpDisruptionSetting() {
        // No test disruption is kept, so this is always null.
        return null;
    }

    public void SetTestCallUdpDisruption(int delay, int duration) {
    }
}
