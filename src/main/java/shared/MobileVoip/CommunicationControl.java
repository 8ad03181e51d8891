/*
 * Defines the contract for calls, P2P sessions, phone-to-phone calls, SMS and local access on top
 * of the six interfaces it extends. It also declares the broadcast action and extra key strings
 * used to publish state. Each nested enum pairs its constants with int ids, and parse maps an id
 * back, so an enum can travel as an Intent int extra. Small holder classes carry contact numbers,
 * requested SMS data and SMS length counts between callers and the implementation.
 */
package shared.MobileVoip;

import GarleLin.CallControl.ICallControl;
import GarleLin.Charge.ICharge;
import GarleLin.LocalAccess.ILocalAccess;
import GarleLin.P2P.IP2P;
import GarleLin.Phone2PhoneControl.IPhone2PhoneControl;
import GarleLin.Sms.ISms;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;

public interface CommunicationControl extends ICallControl, IP2P, ICharge, IPhone2PhoneControl, ISms, ILocalAccess {	
	/**
	 * These keys are plain strings, so sender and receiver must use the same constants for an
	 * Intent action or extra to match.
	 */
	static final public String BROADCASTID_CURRENT_CALLSTATE = "solredor.MobileVoip.BroadCastId.CURRENT_CALLSTATE";
	static final public String VALUE_CURRENT_CALLSTATE = "solredor.MobileVoip.Value.CURRENT_CALLSTATE";
	static final public String VALUE_CURRENT_CALLTYPE = "solredor.MobileVoip.Value.CURRENT_CALLTYPE";
	static final public String VALUE_CURRENT_PHONENUMBER = "solredor.MobileVoip.Value.CURRENT_PHONENUMBER";
	static final public String VALUE_CURRENT_END_CAUSE = "solredor.MobileVoip.Value.CURRENT_END_CAUSE";
	static final public String BROADCAST_START_CALL_REQUESTED = "solredor.MobileVoip.BroadcastId.CALL_REQUESTED";
	
	static final public String BROADCAST_SMS_REQUESTED = "solredor.MobileVoip.BroadcastId.SMS_REQUESTED"; 
	static final public String VALUE_SMS_BNR = "solredor.MobileVoip.Sms.BNR";
	static final public String VALUE_SMS_FULLNAME = "solredor.MobileVoip.Sms.FULLNAME";	
	static final public String BROADCASTID_PHONE_BUSY = "solredor.MobileVoip.Value.PHONE_BUSY"; 
	static final public String VALUE_PHONE_BUSY = "solredor.MobileVoip.Value.PHONE_BUSY"; 
	
	static final public String BROADCASTID_P2P_STATE = "solredor.MobileVoip.BroadCastId.P2P";
	static final public String VALUE_P2P_FROM_STATE = "solredor.MobileVoip.Value.P2P_FROM_STATE";
	static final public String VALUE_P2P_TO_STATE = "solredor.MobileVoip.Value.P2P_TO_STATE";
	static final public String VALUE_P2P_EVENT_TYPE = "solredor.MobileVoip.Value.P2P_EVENT_TYPE";
	static final public String VALUE_P2P_EVENT_BNR = "solredor.MobileVoip.Value.P2P_EVENT_BNR";
	static final public String VALUE_P2P_EVENT_INFO = "solredor.MobileVoip.Value.P2P_EVENT_INFO";
	static final public String VALUE_P2P_EVENT_OTHER_PARTY_NR = "solredor.MobileVoip.Value.P2P_OTHER_PARTY_NR";
	static final public String VALUE_P2P_EVENT_SESSION_TYPE = "solredor.MobileVoip.Value.P2P_SESSION_TYPE";
	static final public String VALUE_P2P_EVENT_OTHER_PARTY_NAME = "solredor.MobileVoip.Value.P2P_OTHER_PARTY_NAME";

	// select phone number for execution commands.
	static final public String BROADCASTID_SELECTED_PHONENUMBER = "solredor.MobileVoip.BroadCastId.SELECTED_PHONENUMBER";
	static final public String VALUE_SELECTED_PHONENUMBER = "solredor.MobileVoip.Value.SELECTED_PHONENUMBER";

	static final public String BROADCAST_PHONE2PHONE_UPDATE = "solredor.MobileVoip.Phone2Phone.UPDATE";
	static final public String BROADCAST_PHONE2PHONE_END = "solredor.MobileVoip.Phone2Phone.END"; 
	static final public String VALUE_PHONE2PHONE_BSTATE = "solredor.MobileVoip.Phone2Phone.BSTATE";
	static final public String VALUE_PHONE2PHONE_BNR = "solredor.MobileVoip.Phone2Phone.BNR";
	static final public String VALUE_PHONE2PHONE_BSETUP = "solredor.MobileVoip.Phone2Phone.BSETUP";
	static final public String VALUE_PHONE2PHONE_BTARIF = "solredor.MobileVoip.Phone2Phone.BTARIF";
	static final public String VALUE_PHONE2PHONE_BINTERVAL = "solredor.MobileVoip.Phone2Phone.BINTERVAL";
	static final public String VALUE_PHONE2PHONE_BCONNECTEDSECS = "solredor.MobileVoip.Phone2Phone.BCONNECTEDSECS";
	static final public String VALUE_PHONE2PHONE_BCHARGEVALID = "solredor.MobileVoip.Phone2Phone.BCHARGEVALID";
	static final public String VALUE_PHONE2PHONE_ASTATE = "solredor.MobileVoip.Phone2Phone.ASTATE";
	static final public String VALUE_PHONE2PHONE_ANR = "solredor.MobileVoip.Phone2Phone.ANR";
	static final public String VALUE_PHONE2PHONE_ASETUP = "solredor.MobileVoip.Phone2Phone.ASETUP";
	static final public String VALUE_PHONE2PHONE_ATARIF = "solredor.MobileVoip.Phone2Phone.ATARIF";
	static final public String VALUE_PHONE2PHONE_AINTERVAL = "solredor.MobileVoip.Phone2Phone.AINTERVAL";
	static final public String VALUE_PHONE2PHONE_ACONNECTEDSECS = "solredor.MobileVoip.Phone2Phone.ACONNECTEDSECS";
	static final public String VALUE_PHONE2PHONE_ACHARGEVALID = "solredor.MobileVoip.Phone2Phone.ACHARGEVALID";
	static final public String VALUE_PHONE2PHONE_ENDLOCATION = "solredor.MobileVoip.Phone2Phone.ENDLOCATION";
	static final public String VALUE_PHONE2PHONE_ENDCAUSE = "solredor.MobileVoip.Phone2Phone.ENDCAUSE";
	
	static final public String BROADCASTID_CHARGE = "finerae.MobileVoip.BroadcastId.CHARGE";
	static final public String VALUE_CHARGE = "solredor.MobileVoip.Value.CHARGE";
	static final public String VALUE_SETUP_CHARGE = "solredor.MobileVoip.Value.SETUP_CHARGE";

	public enum EP2PState {		
		idle (0),
		incomming (1),
		connected (2),
		dialing (3),
		wakingupdevice (4),
		ringing (5);
			
		private final int id;
		EP2PState(int id) {this.id = id;}
		public int getId() {return id;}
		/**
		 * Turns an int id, such as one read from an Intent extra, back into its constant: parse(4)
		 * gives wakingupdevice. Any id outside 0 to 5 throws InvalidParameterException, so the
		 * initial null is never returned.
		 */
		public static EP2PState parse(int id) {
			EP2PState e = null;  
			switch(id) {
				case 0: {e = idle; break;}
				case 1: {e = incomming; break;}
				case 2: {e = connected; break;}				
				case 3: {e = dialing; break;}
				case 4: {e = wakingupdevice; break;}
				case 5: {e = ringing; break;}
				default: {throw new java.security.InvalidParameterException();}
			}
			return e;
		}
	}

	public enum ECallState {		
		Idle (0),
		Dialing (1),
		Ringing (2),
		Connected (3),
		Ended (4);
			
		private final int id;
		ECallState(int id) {this.id = id;}
		public int getId() {return id;}
		/**
		 * Same mapping scheme: parse(3) gives Connected, and ids outside 0 to 4 throw instead of
		 * returning null.
		 */
		public static ECallState parse(int id) {
			ECallState e = null;  
			switch(id) {
				case 0: {e = Idle; break;}				
				case 1: {e = Dialing; break;}
				case 2: {e = Ringing; break;}
				case 3: {e = Connected; break;}
				case 4: {e = Ended; break;}
				default: {throw new java.security.InvalidParameterException();}
			}
			return e;
		}	
	}

	public enum ECallType {		
		P2PIncoming (0),
		P2POutgoing (1),
		VoIPOut (2),
		/**
		 * None has its own id of 3, so it survives the int round trip through parse like the other
		 * constants.
		 */
		None(3);

		private final int id;
		ECallType(int id) {this.id = id;}
		public int getId() {return id;}
		/**
		 * parse(2) gives VoIPOut; any id outside 0 to 3 throws InvalidParameterException.
		 */
		public static ECallType parse(int id) {
			ECallType e = null;  
			switch(id) {
				case 0: {e = P2PIncoming; break;}
				case 1: {e = P2POutgoing; break;}
				case 2: {e = VoIPOut; break;}
				case 3: {e = None; break;}
				default: {throw new java.security.InvalidParameterException();}
			}
			return e;
		}	
	}

	final public static int END_CAUSE_NO_CREDIT = 7;
	final public static int VALUE_NO_END_CAUSE = -1;
	
	/**
	 * Filled through the Return parameter of the SmsInfo method instead of being returned. All
	 * fields are plain public ints that start at 0 until written.
	 */
	static public class SmsInfo
	{
		public int CurrentCharacterCount;
		public int VirtualCharacterCountForCurrentPartCount;
		public int CurrentPartCount;
		public int MaxCharacterCount;
	}
	
	boolean IsACallInProgress();
	void StartLocalAccessCall(String phoneNumber);
	void StartLocalAccessCall(Context context, String phonenumber);

	boolean GetPhoneBusy(); 

	void EndPhone2PhoneCall();
	void StartPhone2PhoneCall(String phoneNumber, String name);
	void StartPhone2PhoneCall(Context context, String phoneNumber);
	IPhone2PhoneControl.CallInformation GetPhone2PhoneInformation();

	boolean ShouldCallBeBlocked();
	boolean IsEndCauseNoBalance();

	boolean CheckSMSRequested();
	RequestedSMS GetRequestedSMS();
	boolean CheckRequestCall();
	String GetRequestCallPhoneNumber(); 

	EP2PState GetP2PState();
	String GetOwnNumber();
	void SetOwnNumber(String ownNumber);

	void SetSelectedPhoneNumber(String selectedNumber);
	String GetSelectedPhoneNumber();

	int StartCallSession(String phoneNumber, String type);
	int EndSession(String CallID);
	int AcceptSession(String CallID);
	int RejectSession(String CallID);

	/**
	 * Takes the calling activity along with the recipient list and message text.
	 */
	VCCBError SendSms(ArrayList<ContactNumber> contacts, String message, MobileApplicationActivity activity);
	/**
	 * A method and a nested class may share the name SmsInfo because Java keeps method and type
	 * names in separate namespaces; results are written into the caller's object.
	 */
	void SmsInfo(String Message, int TriggerNumber, SmsInfo Return);
	void StopCall();

	public void AbortAllCalls();

	/**
	 * Plain mutable holder: the constructor stores both arguments as given, with no null or format
	 * check.
	 */
	public static class ContactNumber {
		public ContactNumber(String name, String number) {
			Name = name;
			PhoneNumber = number;
		}
		public String Name;
		public String PhoneNumber;
	}

	/**
	 * Has no constructor, so every field is null until the caller sets it. It is passed in through
	 * RequestSMS and handed back by GetRequestedSMS.
	 */
	public static class RequestedSMS
	{
		public String phoneNumber;
		public String fullName;
		public String message;
	}
	void RequestSMS(RequestedSMS requestedSMS);

	void StartAnyTypeCall(String dialstring);

	void ResetCallStates();
	void StartCall(String phoneNumber, MobileApplicationActivity activity);
	void SendDTMF (String DTMFChars);

	String GetIncommingName();
	String GetIncommingPhoneNumber();
	Date GetCallStartTime();
	ECallState GetCallState();
	ECallType GetCurrentCallType();
	String GetSIMCountryName(); // gets the name of current country based on SIM-card
	String GetCallIsoCountryName();

	// Default localaccess number management
	String GetDefaultLocalAccessNumber();
	void SetDefaultLocalAccessNumber(String defaultPhoneNumber);
	boolean GetLocalAccessWizardCompleted();
	void SetLocalAccessWizardCompleted();

	void SetNewCallAndSimCountry();
	void SetCallBlock(boolean blockIncommingCalls);

	/**
	 * Read-only view returned by GetTestCallUdpDisruptionSetting; within this interface, its
	 * values are written only through SetTestCallUdpDisruption.
	 */
	public interface CallUdpDisruptionSetting
	{
		int GetDelay();
		int GetDuration();
	}
	CallUdpDisruptionSetting GetTestCallUdpDisruptionSetting();
	void SetTestCallUdpDisruption(int delay, int duration);

}
