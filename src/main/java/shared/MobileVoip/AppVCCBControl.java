/*
 * Connects the app to the CGarleLin singleton. Start passes it fourteen interface implementations
 * through Init, and Stop calls Exit. Each step is published as an EVCCBState. The mJVCCBItfStarted
 * flag guards both methods, so a repeated Start or a Stop before any Start returns false without
 * touching the singleton. Every state change goes through setVCCBState, which logs it, stores it
 * for GetVCCBState and broadcasts it.
 */
package shared.MobileVoip;

import GarleLin.CGarleLin;
import GarleLin.CallControl.ICallControl;
import GarleLin.Charge.ICharge;
import GarleLin.Chat.IChat;
import GarleLin.Chat.IStorage;
import GarleLin.ConfigurationStorage.IConfigurationStorage;
import GarleLin.Connections.IConnections;
import GarleLin.LocalAccess.ILocalAccess;
import GarleLin.Media.IMedia;
import GarleLin.P2P.IP2P;
import GarleLin.Phone2PhoneControl.IPhone2PhoneControl;
import GarleLin.Sms.ISms;
import GarleLin.Test.ITest;
import GarleLin.UserAccount.IUserAccount;
import GarleLin.UserAlert.IUserAlert;

import android.content.Context;
import android.content.Intent;

import shared.MobileVoip.debug.Trace;

public class AppVCCBControl implements VCCBControl {
	private Context mContext;
	/**
	 * Set only after Init returns and cleared after Exit; if Init throws, it stays false while the
	 * stored state remains Starting.
	 */
	private boolean mJVCCBItfStarted = false;
	private EVCCBState mVCCBState = EVCCBState.Unstarted;
	
	public AppVCCBControl(Context context) {
		// Needed for every state broadcast sent from setVCCBState.
		mContext = context;
		// Make sure singleton is created without initializing it yet.
		CGarleLin.getInstance();
	}

	@Override
	public boolean Start(
		ICallControl itfCallControl,
		IConnections itfConnections,
		IUserAlert itfUserAlert,
		IConfigurationStorage itfConfigurationStorage,
		IMedia itfMedia,
		IUserAccount itfUserAccount,						    
		IP2P itfP2P, 
		IChat itfChat,
		IStorage itfStorage,
		ICharge itfCharge,
		IPhone2PhoneControl itfPhone2PhoneControl, 
		ISms itfSms,
		ILocalAccess itfLocalAccess,
		ITest itfTest) 
	{
		if (!mJVCCBItfStarted) {
			Debug.EnterFunction();
	    	try {
	    		setVCCBState(EVCCBState.Starting);
		    	CGarleLin.getInstance().Init(
		    		itfCallControl, 
		    		itfConnections,
		    		itfUserAlert,
		    		itfConfigurationStorage,
		    		itfMedia,
		    		itfUserAccount,			    
		    		itfP2P,
		    		itfChat,
		    		itfStorage,
		    		itfCharge,
		    		itfPhone2PhoneControl,
		    		itfSms,
		    		itfLocalAccess,
		    		itfTest);
		    	
		    	Trace.getInstance().VccbInitialized();
	        	setVCCBState(EVCCBState.Started);
		    	mJVCCBItfStarted = true;
		    	return true;
	    	} finally {
		  		Debug.ExitFunction();
	    	}
		} 
		return false;
	}
	
	@Override
	public boolean Stop() {
		Debug.EnterFunction();
    	try {
    		if (mJVCCBItfStarted) {
		    	setVCCBState(EVCCBState.Stopping);
		    	CGarleLin.getInstance().Exit();
		    	setVCCBState(EVCCBState.Stopped);
		    	mJVCCBItfStarted = false;
		    	return true;
    		} 
		    return false;
		} finally {
	  		Debug.ExitFunction();
    	}
	}

	@Override
	synchronized public EVCCBState GetVCCBState() {
		return mVCCBState;
	}

	/**
	 * Synchronized together with GetVCCBState so readers on other threads see the latest value.
	 * The broadcast carries getId() rather than the enum, so receivers rebuild it from the int.
	 */
	synchronized private void setVCCBState(EVCCBState eCurrent) {
		Debug.EnterFunction();
    	try {
    		EventDbs.instance.Add(EventDbs.EventType.Application, "Voip base is " + eCurrent.toString());
    		mVCCBState = eCurrent;
    		
	        Intent iIntent = new Intent(BROADCASTID_VCCB_STATE);
	    	iIntent.putExtra(VALUE_CURRENT_VCCB_STATE, eCurrent.getId());
	        Debug.Trace(this, "SENDING VALUE_CURRENT_VCCB_STATE{%s}", eCurrent.toString());
	        mContext.sendBroadcast(iIntent);
    	} finally {
	  		Debug.ExitFunction();
    	}
	}
}
