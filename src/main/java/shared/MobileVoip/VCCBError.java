/*
 * Defines the program's numeric error codes and turns them into user-facing text. Each constant
 * carries a fixed integer id, grouped by thousands: 0 and 1 are general, then 1xxx call control,
 * 2xxx user account, 3xxx connections, 4xxx media, 5xxx session, 6xxx charge and 7xxx chat. parse
 * maps a received integer back to a constant, and getUserString and getHeader turn a constant into
 * a dialog message and title. Both of those methods read Android string resources through a shared
 * static Context and pass the text through the ErrorServerInfo singleton before returning it.
 */
package shared.MobileVoip;

import GarleLin.ErrorServerInfo.ErrorServerInfo;

import android.content.Context;

import solredor.MobileVoip.R;

/**
 * Each constant's id must be unique, because parse switches on the integer and returns the first
 * matching constant; a repeated integer in parse's switch would not compile, but a repeated id on
 * two constants would compile and only the one named in parse could ever be returned from it.
 */
public enum VCCBError {

    /**
     * Id 0 is the only code for success; parse(0) returns this constant directly.
     */
    eNoError(0),
    /**
     * Catch-all result of parse: any integer without its own case, including 1 itself since parse
     * has no case 1, comes back as this constant, so parse(eUnknownError.getId()) still
     * round-trips through the default branch.
     */
    eUnknownError(1),

    // Errors during call control procedures:
    callControlUserNotLoggedOn(1001),
    callControlWrongState(1002),
    callControlCorruptCallControlMessage(1003),
    callControlCallControlMessageMissingIE(1004),
    callControlCorruptSimpleCallControlMessage(1005),
    callControlSimpleCallControlMessageMissingIE(1006),
    callControlInvalidSimpleCallControlMessage(1007),
    callControlRingingStateError(1008),
    callControlConnectedStateError(1009),
    callControlCorruptBearerMessage(1010),
    callControlUnsupportedCodec(1011),
    callControlMissingMediaAddressInboundCall(1012),
    callControlCorruptAdditionalCallControlVoipBearerMessage(1013),
    /**
     * Ids in this group jump from 1013 to 1998 and 1999, so a code between 1014 and 1997 from the
     * other side parses to eUnknownError rather than to a call control constant.
     */
    callControlSwitchingCS(1998),
    callControlUnknownError(1999),
    
    // Errors during user account handling:
    userAccountCorruptUserAccountMessage(2001),
    userAccountMessageMissingIE(2002),
    userAccountNoUserAccount(2003),
    userAccountStoreUserAccountFailed(2004),
    userAccountStoreNewUserAccountFailed(2005),
    userAccountRegistrationFailedConnectionDown(2006),
    userAccountCheckVerificationCodeConnectionDown(2007),
    userAccountInvalidCreateUserData(2008),
    userAccountCheckVerificationCodeCodeTooShort(2009),
    userAccountCheckVerificationCodeCodeInvalid(2010),
    userAccountRegistrationFailedDiffPasswords(2011),
    userAccountRegistrationFailedUsernameFormatInvalid(2012),
    userAccountRegistrationFailedUsernameInUse(2013),           
    userAccountRegistrationFailedRegistrationInProgress(2014),
    userAccountRegistrationFailedPasswordTooWeak(2015),
    userAccountCheckVerificationCodeTooManyAttempts(2016),
    userAccountRegistrationWebsiteUnavailable(2017),
    userAccountCheckVerificationCodePhoneBusy(2018),
    userAccountCheckVerificationCodePhoneNotAnswered(2019),
    userAccountCheckVerificationCodeDailingFailed(2020),
    userAccountNewVerificationCodeConnectionDown(2021),
    userAccountCheckVerificationCodeNotMobileNumber(2022),
    userAccountCheckVerificationCodeSendSmsFailed(2023),
    userAccountCheckVerificationCodeHangupBeforeAnnouncedCode(2024),
    userAccountHttpRequestError(2025),
    userAccountHttpRequestFailed(2026),
    userAccountRegistrationVTPStopped(2027),
    userAccountRegistrationVTPNoHTTPResult(2028),
    userAccountRegistrationVTPDecodeError(2029),
    userAccountRegistrationVTPConnectFailed(2030), 
    userAccountRegistrationVTPConnectRefused(2031),
    /**
     * The user account group has three numbered runs, 2001 to 2031, 2100 to 2108 and 2200 to 2201,
     * plus 2999; a code that falls in a gap, such as 2050, parses to eUnknownError.
     */
    userAccountRegistrationInvalidPasswordTooShort(2100),
    userAccountRegistrationInvalidPasswordTooLong(2101),
    userAccountRegistrationInvalidPasswordInvalidCharacter(2102),
    userAccountRegistrationInvalidPasswordSameAsAccountName(2103),
    userAccountRegistrationInvalidPasswordAllTheSameCharacters(2104),
    userAccountRegistrationInvalidPasswordIncreasingOrDecreasing(2105),
    userAccountRegistrationInvalidPasswordReservedWord(2106),
    /**
     * Ids 2107 and 2108 sit in the 2100 run next to the password checks but get their own
     * login-style title in getHeader, not the registration title the 2100 to 2106 codes get.
     */
    userAccountConnectionDown(2107),
    userAccountInvalidPassword(2108),
    /**
     * Logon codes start a separate run at 2200; both get a dedicated message in getUserString and
     * the login-failed title in getHeader.
     */
    userAccountLogonInvalidClientVersion(2200),
    userAccountLogonInvalidUsernamePassword(2201),
    userAccountUnknownError(2999),
    
    // Errors during connection establishment:
    connectionsNoProxyIpAddressInList(3001),
    connectionsGetProxyIpAddressListFailed(3002),
    connectionsNoPasIpAddressInList(3003),
    connectionsGetPasIpAddressListFailed(3004),
    connectionsStartConnectionFailed(3005),
    connectionsConnectingFailed(3006),
    connectionsNoProxyAddress(3007),
    connectionsNoPasAddress(3008),
    connectionsNoConnectionAdmin(3009),
    connectionsInvalidDataSize(3010),
    connectionsVTPDecodeError(3011),
    connectionsNoPasAddressFromServer(3012),
    connectionsNoPasAddressFromServerTimeout(3013),
    connectionsCorruptPasMessage(3014),
    connectionsNoCSIpAddressInList(3015),
    connectionsGetCSIpAddressListFailed(3016),
    connectionsNoCSAddress(3017),
    connectionsCorruptCSMessage(3018),
    connectionsInvalidSignalingConnection(3019),
    connectionsConnectionPointerCorrupt(3020),
    connectionsTx_VtpTcpSessionStartFailed(3021),
    connectionsUnsupportedType(3022),
    connectionsTx_UdpRtpSessionStartFailed(3023),
    connectionsInvalidPasConnection(3024),
    connectionsStateError(3025),
    connectionsVtpError(3026),
    /**
     * The last three connection constants drop the plural prefix used by the others in this group,
     * so searches by prefix must cover both spellings; of this group only connectionLostError has
     * its own message in getUserString.
     */
    connectionAlreadyClosing(3027),
    connectionStateError(3028),
    connectionLostError(3029),
    connectionsUnknownError(3999),
    
    //Media errors
    mediaCodecError(4001),
    mediaInWrongSession(4002),
    mediaReferenceError(4003),
    mediaUnknownError(4999),
    
    //SessionUser errors
    sessionNotFound(5001),
    sessionConnectionDown(5002),
    sessionCorruptMessage(5003),
    sessionHandleMessageNotFound(5004),
    sessionUnknownMessage(5005),
    sessionUserNotFound(5006),
    /**
     * Of the session codes only 5006 to 5009 have their own messages in getUserString; 5001 to
     * 5005 and 5999 fall through to the default message.
     */
    sessionUserOffline(5007),
    sessionWakingDeviceFailed(5008),
    sessionCodecError(5009),
    sessionUnknownError(5999),
  
    //Charge errors
    chargeCorruptMessage(6001),
    chargeReferenceNotFound(6002),
    chargeUnknownError(6999),
    
    //Chat errors
    chatUnknownError(7000),
    chatMessageToYourself(7001),
    chatStorageError(7002);
    
    /**
     * Numeric code for the constant, fixed by its declaration and returned unchanged by getId;
     * parse is the inverse mapping.
     */
    private final int id;

    /**
     * Enum constructors run once per constant when the type is loaded, so each id is set exactly
     * once and never changes.
     */
    VCCBError(int id) {
        this.id = id;
    }

    /**
     * Returns the integer that parse accepts; for every declared constant, parse(c.getId())
     * returns c, with eUnknownError reached through parse's default branch.
     */
    public int getId() {
        return id;
    }

    /**
     * Shared by getUserString and getHeader: every call overwrites it with the caller's Context
     * before reading resources, so it always holds the Context from the most recent call of either
     * method, and calls from several threads would write the same field.
     */
    private static Context mContext;

    /**
     * Picks a string resource for the error, reads it through the given Context, and returns
     * whatever ErrorServerInfo.getInstance().GetMediumText gives back for that text; a null eError
     * makes the enum switch throw NullPointerException, and a null context fails at getResources.
     */
    public static String getUserString(VCCBError eError, Context context){
        // Stored before the switch because every branch reads resources through the field rather
        // than through the parameter.
        mContext = context;

        // Only a subset of constants has its own message; everything else, including eNoError,
        // reaches the default branch. Example: parse(5007) gives sessionUserOffline, which returns
        // the text for R.string.VCCBError_sessionUserOffline.
        switch (eError) {

            // Registration failures that the user can correct each get a specific message here,
            // while other registration failures such as 2014 or 2017 use the default message.
            case userAccountRegistrationFailedDiffPasswords:
                return ErrorServerInfo.getInstance().GetMediumText(mContext.getResources().getString(R.string.VCCBError_userAccountRegistrationFailedDiffPasswords));

            case userAccountRegistrationFailedUsernameFormatInvalid:
                return ErrorServerInfo.getInstance().GetMediumText(mContext.getResources().getString(R.string.VCCBError_userAccountRegistrationFailedUsernameFormatInvalid));

            case userAccountRegistrationFailedUsernameInUse:
                return ErrorServerInfo.getInstance().GetMediumText(mContext.getResources().getString(R.string.VCCBError_userAccountRegistrationFailedUsernameInUse));

            // The login-related codes 2108, 2201, 2200 and 2107 each map to their own resource,
            // and getHeader gives all four the same login-failed title.
            case userAccountInvalidPassword:
                return ErrorServerInfo.getInstance().GetMediumText(mContext.getResources().getString(R.string.VCCBError_userAccountInvalidPassword));

            case userAccountLogonInvalidUsernamePassword:
                return ErrorServerInfo.getInstance().GetMediumText(mContext.getResources().getString(R.string.VCCBError_userAccountLogonInvalidUsernamePassword));

            case userAccountLogonInvalidClientVersion:
                return ErrorServerInfo.getInstance().GetMediumText(mContext.getResources().getString(R.string.VCCBError_userAccountLogonInvalidClientVersion));

            case userAccountConnectionDown:
                return ErrorServerInfo.getInstance().GetMediumText(mContext.getResources().getString(R.string.VCCBError_userAccountConnectionDown));

            // Password rule violations 2100 to 2103 and 2106 each have their own message; 2104 and
            // 2105 share one with 2015 in the grouped case below.
            case userAccountRegistrationInvalidPasswordTooShort:
                return ErrorServerInfo.getInstance().GetMediumText(mContext.getResources().getString(R.string.VCCBError_userAccountRegistrationInvalidPasswordTooShort));

            case userAccountRegistrationInvalidPasswordTooLong:
                return ErrorServerInfo.getInstance().GetMediumText(mContext.getResources().getString(R.string.VCCBError_userAccountRegistrationInvalidPasswordTooLong));

            case userAccountRegistrationInvalidPasswordInvalidCharacter:
                return ErrorServerInfo.getInstance().GetMediumText(mContext.getResources().getString(R.string.VCCBError_userAccountRegistrationInvalidPasswordInvalidCharacter));

            case userAccountRegistrationInvalidPasswordSameAsAccountName:
                return ErrorServerInfo.getInstance().GetMediumText(mContext.getResources().getString(R.string.VCCBError_userAccountRegistrationInvalidPasswordSameAsAccountName));

            // Three constants fall through to one message: parse(2104), parse(2105) and
            // parse(2015) all yield the text for
            // R.string.VCCBError_userAccountRegistrationFailedPasswordTooWeak.
            case userAccountRegistrationInvalidPasswordAllTheSameCharacters:
            case userAccountRegistrationInvalidPasswordIncreasingOrDecreasing:
            case userAccountRegistrationFailedPasswordTooWeak:
                return ErrorServerInfo.getInstance().GetMediumText(mContext.getResources().getString(R.string.VCCBError_userAccountRegistrationFailedPasswordTooWeak));

            case userAccountRegistrationInvalidPasswordReservedWord:
                return ErrorServerInfo.getInstance().GetMediumText(mContext.getResources().getString(R.string.VCCBError_userAccountRegistrationInvalidPasswordReservedWord));

            case sessionUserNotFound:
                return ErrorServerInfo.getInstance().GetMediumText(mContext.getResources().getString(R.string.VCCBError_sessionUserNotFound));

            case sessionUserOffline:
                return ErrorServerInfo.getInstance().GetMediumText(mContext.getResources().getString(R.string.VCCBError_sessionUserOffline));

            case sessionWakingDeviceFailed:
                return ErrorServerInfo.getInstance().GetMediumText(mContext.getResources().getString(R.string.VCCBError_sessionWakingDeviceFailed));

            case sessionCodecError:
                return ErrorServerInfo.getInstance().GetMediumText(mContext.getResources().getString(R.string.VCCBError_sessionCodecError));

            // The only connection code with a specific message; connectionsUnknownError and the
            // other 3xxx codes use the default.
            case connectionLostError:
                return ErrorServerInfo.getInstance().GetMediumText(mContext.getResources().getString(R.string.VCCBError_connectionLostError));

            // Reached by every constant not listed above, including eUnknownError; parse(4242)
            // gives eUnknownError, so the result is the text for R.string.VCCBError_default.
            default:
                return ErrorServerInfo.getInstance().GetMediumText(mContext.getResources().getString(R.string.VCCBError_default));

        }
    }

    /**
     * Chooses the dialog title for the same error: registration-related codes get the registration
     * failure title, login-related codes get the login failure title, and all others get the
     * generic error title. The resource text goes through ErrorServerInfo.getInstance().GetHeader,
     * and null input fails as it does in getUserString.
     */
    public static String getHeader(VCCBError eError, Context context){
        // Writes the same shared field that getUserString uses, so calling the two methods in
        // either order works as long as each receives a usable Context.
        mContext = context;

        // The cases here mirror those in getUserString, so a constant given a specific message
        // usually also needs a case here; without one it falls to the default branch and gets the
        // generic title.
        switch (eError) {

            // The three username and password mismatch codes 2011, 2012 and 2013 all use the
            // registration failure title.
            case userAccountRegistrationFailedDiffPasswords:
                return ErrorServerInfo.getInstance().GetHeader(mContext.getResources().getString(R.string.RegistrationActivity_CreateNewUserResultDialogFailedTitle));

            case userAccountRegistrationFailedUsernameFormatInvalid:
                return ErrorServerInfo.getInstance().GetHeader(mContext.getResources().getString(R.string.RegistrationActivity_CreateNewUserResultDialogFailedTitle));

            case userAccountRegistrationFailedUsernameInUse:
                return ErrorServerInfo.getInstance().GetHeader(mContext.getResources().getString(R.string.RegistrationActivity_CreateNewUserResultDialogFailedTitle));

            // Codes 2108, 2201, 2200 and 2107 share the login failure title, even though 2107 and
            // 2108 sit in the 2100 run with the registration password checks.
            case userAccountInvalidPassword:
                return ErrorServerInfo.getInstance().GetHeader(mContext.getResources().getString(R.string.SettingsActivity_LoginFailedDialogTitle));

            case userAccountLogonInvalidUsernamePassword:
                return ErrorServerInfo.getInstance().GetHeader(mContext.getResources().getString(R.string.SettingsActivity_LoginFailedDialogTitle));

            case userAccountLogonInvalidClientVersion:
                return ErrorServerInfo.getInstance().GetHeader(mContext.getResources().getString(R.string.SettingsActivity_LoginFailedDialogTitle));

            case userAccountConnectionDown:
                return ErrorServerInfo.getInstance().GetHeader(mContext.getResources().getString(R.string.SettingsActivity_LoginFailedDialogTitle));

            // The password rule codes 2100 to 2106 and 2015 all resolve to the registration
            // failure title, so the separate cases only matter if they ever need different titles.
            case userAccountRegistrationInvalidPasswordTooShort:
                return ErrorServerInfo.getInstance().GetHeader(mContext.getResources().getString(R.string.RegistrationActivity_CreateNewUserResultDialogFailedTitle));

            case userAccountRegistrationInvalidPasswordTooLong:
                return ErrorServerInfo.getInstance().GetHeader(mContext.getResources().getString(R.string.RegistrationActivity_CreateNewUserResultDialogFailedTitle));

            case userAccountRegistrationInvalidPasswordInvalidCharacter:
                return ErrorServerInfo.getInstance().GetHeader(mContext.getResources().getString(R.string.RegistrationActivity_CreateNewUserResultDialogFailedTitle));

            case userAccountRegistrationInvalidPasswordSameAsAccountName:
                return ErrorServerInfo.getInstance().GetHeader(mContext.getResources().getString(R.string.RegistrationActivity_CreateNewUserResultDialogFailedTitle));

            case userAccountRegistrationInvalidPasswordAllTheSameCharacters:
            case userAccountRegistrationInvalidPasswordIncreasingOrDecreasing:
            case userAccountRegistrationFailedPasswordTooWeak:
                return ErrorServerInfo.getInstance().GetHeader(mContext.getResources().getString(R.string.RegistrationActivity_CreateNewUserResultDialogFailedTitle));

            case userAccountRegistrationInvalidPasswordReservedWord:
                return ErrorServerInfo.getInstance().GetHeader(mContext.getResources().getString(R.string.RegistrationActivity_CreateNewUserResultDialogFailedTitle));

            // Session and connection-loss cases return the same generic title as the default
            // branch, so the title does not change if these cases are removed.
            case sessionUserNotFound:
                return ErrorServerInfo.getInstance().GetHeader(mContext.getResources().getString(R.string.VCCBError_title));

            case sessionUserOffline:
                return ErrorServerInfo.getInstance().GetHeader(mContext.getResources().getString(R.string.VCCBError_title));

            case sessionWakingDeviceFailed:
                return ErrorServerInfo.getInstance().GetHeader(mContext.getResources().getString(R.string.VCCBError_title));

            case sessionCodecError:
                return ErrorServerInfo.getInstance().GetHeader(mContext.getResources().getString(R.string.VCCBError_title));

            case connectionLostError:
                return ErrorServerInfo.getInstance().GetHeader(mContext.getResources().getString(R.string.VCCBError_title));


            // Any other constant, including eNoError and eUnknownError, gets the generic error
            // title.
            default:
                return ErrorServerInfo.getInstance().GetHeader(mContext.getResources().getString(R.string.VCCBError_title));

        }
    }

    /**
     * Maps a received integer code to its constant with a switch that lists each declared id, so a
     * constant added to the enum also needs a case here; without one its id parses to
     * eUnknownError. The method never returns null and never throws, whatever the input.
     */
    public static VCCBError parse(int id)
    {
        // The cases are grouped by thousands in the same order as the declarations, which makes it
        // easier to check that every declared id has a matching case.
        switch (id) {

            // Id 1 has no case of its own; it reaches the default branch, which returns
            // eUnknownError, the constant that declares id 1.
            case 0:
                return eNoError;
            case 1001:
                return callControlUserNotLoggedOn;
            case 1002:
                return callControlWrongState;
            case 1003:
                return callControlCorruptCallControlMessage;
            case 1004:
                return callControlCallControlMessageMissingIE;
            case 1005:
                return callControlCorruptSimpleCallControlMessage;
            case 1006:
                return callControlSimpleCallControlMessageMissingIE;
            case 1007:
                return callControlInvalidSimpleCallControlMessage;
            case 1008:
                return callControlRingingStateError;
            case 1009:
                return callControlConnectedStateError;
            case 1010:
                return callControlCorruptBearerMessage;
            case 1011:
                return callControlUnsupportedCodec;
            case 1012:
                return callControlMissingMediaAddressInboundCall;
            case 1013:
                return callControlCorruptAdditionalCallControlVoipBearerMessage;
                
            // Only 1998 and 1999 follow 1013 in this group, matching the declarations; for example
            // parse(1500) returns eUnknownError.
            case 1998:
                return callControlSwitchingCS;
            case 1999:
                return callControlUnknownError;
            case 2001:
                return userAccountCorruptUserAccountMessage;
            case 2002:
                return userAccountMessageMissingIE;
            case 2003:
                return userAccountNoUserAccount;
            case 2004:
                return userAccountStoreUserAccountFailed;
            case 2005:
                return userAccountStoreNewUserAccountFailed;
            case 2006:
                return userAccountRegistrationFailedConnectionDown;
            case 2007:
                return userAccountCheckVerificationCodeConnectionDown;
            case 2008:
                return userAccountInvalidCreateUserData;
            case 2009:
                return userAccountCheckVerificationCodeCodeTooShort;
            case 2010:
                return userAccountCheckVerificationCodeCodeInvalid;
            case 2011:
                return userAccountRegistrationFailedDiffPasswords;
            case 2012:
                return userAccountRegistrationFailedUsernameFormatInvalid;
            case 2013:
                return userAccountRegistrationFailedUsernameInUse;
            case 2014:
                return userAccountRegistrationFailedRegistrationInProgress;
            case 2015:
                return userAccountRegistrationFailedPasswordTooWeak;
            case 2016:
                return userAccountCheckVerificationCodeTooManyAttempts;
            case 2017:
                return userAccountRegistrationWebsiteUnavailable;
            case 2018:
                return userAccountCheckVerificationCodePhoneBusy;
            case 2019:
                return userAccountCheckVerificationCodePhoneNotAnswered;
            case 2020:
                return userAccountCheckVerificationCodeDailingFailed;
            case 2021:
                return userAccountNewVerificationCodeConnectionDown;
            case 2022:
                return userAccountCheckVerificationCodeNotMobileNumber;
            case 2023:
                return userAccountCheckVerificationCodeSendSmsFailed;
            case 2024:
                return userAccountCheckVerificationCodeHangupBeforeAnnouncedCode;
            case 2025:
                return userAccountHttpRequestError;
            case 2026:
                return userAccountHttpRequestFailed;
            case 2027:
                return userAccountRegistrationVTPStopped;
            case 2028:
                return userAccountRegistrationVTPNoHTTPResult;
            case 2029:
                return userAccountRegistrationVTPDecodeError;
            case 2030:
                return userAccountRegistrationVTPConnectFailed;
            case 2031:
                return userAccountRegistrationVTPConnectRefused;
            // Codes 2100 to 2108 resolve to the password rule and login constants that
            // getUserString and getHeader handle individually.
            case 2100:
                return userAccountRegistrationInvalidPasswordTooShort;
            case 2101:
                return userAccountRegistrationInvalidPasswordTooLong;
            case 2102:
                return userAccountRegistrationInvalidPasswordInvalidCharacter;
            case 2103:
                return userAccountRegistrationInvalidPasswordSameAsAccountName;
            case 2104:
                return userAccountRegistrationInvalidPasswordAllTheSameCharacters;
            case 2105:
                return userAccountRegistrationInvalidPasswordIncreasingOrDecreasing;
            case 2106:
                return userAccountRegistrationInvalidPasswordReservedWord;
            case 2107:
                return userAccountConnectionDown;
            case 2108:
                return userAccountInvalidPassword;
            // Logon codes start at 2200; 2202 and above, up to 2998, have no case and return
            // eUnknownError.
            case 2200:
                return userAccountLogonInvalidClientVersion;
            case 2201:
                return userAccountLogonInvalidUsernamePassword;
            case 2999:
                return userAccountUnknownError;
            case 3001:
                return connectionsNoProxyIpAddressInList;
            case 3002:
                return connectionsGetProxyIpAddressListFailed;
            case 3003:
                return connectionsNoPasIpAddressInList;
            case 3004:
                return connectionsGetPasIpAddressListFailed;
            case 3005:
                return connectionsStartConnectionFailed;
            case 3006:
                return connectionsConnectingFailed;
            case 3007:
                return connectionsNoProxyAddress;
            case 3008:
                return connectionsNoPasAddress;
            case 3009:
                return connectionsNoConnectionAdmin;
            case 3010:
                return connectionsInvalidDataSize;
            case 3011:
                return connectionsVTPDecodeError;
            case 3012:
                return connectionsNoPasAddressFromServer;
            case 3013:
                return connectionsNoPasAddressFromServerTimeout;
            case 3014:
                return connectionsCorruptPasMessage;
            case 3015:
                return connectionsNoCSIpAddressInList;
            case 3016:
                return connectionsGetCSIpAddressListFailed;
            case 3017:
                return connectionsNoCSAddress;
            case 3018:
                return connectionsCorruptCSMessage;
            case 3019:
                return connectionsInvalidSignalingConnection;
            case 3020:
                return connectionsConnectionPointerCorrupt;
            case 3021:
                return connectionsTx_VtpTcpSessionStartFailed;
            case 3022:
                return connectionsUnsupportedType;
            case 3023:
                return connectionsTx_UdpRtpSessionStartFailed;
            case 3024:
    	        // Codes 3024 to 3029 complete the connection group; 3029, connectionLostError, is
    	        // the only one with its own text in getUserString.
    	        return connectionsInvalidPasConnection;
            case 3025:
    	        return connectionsStateError;
            case 3026:
    	        return connectionsVtpError;
            case 3027:
    	        return connectionAlreadyClosing;
            case 3028:
    	        return connectionStateError;
            case 3029:
    	        return connectionLostError;
                
            // The catch-all for connections uses 3999, so a code such as 3030 is not treated as a
            // connection error and instead returns eUnknownError.
            case 3999:
                return connectionsUnknownError;
             case 4001:
                return mediaCodecError;
            case 4002:
                return mediaInWrongSession;
            case 4003:
                return mediaReferenceError;
            case 4999:
                return mediaUnknownError;
                
            // Session codes 5001 to 5009 and 5999; for example parse(5009) returns
            // sessionCodecError, which then gets its own message and the generic error title.
            case 5001:
                return sessionNotFound;
            case 5002:
                return sessionConnectionDown;
            case 5003:
                return sessionCorruptMessage;
            case 5004:
                return sessionHandleMessageNotFound;
            case 5005:
                return sessionUnknownMessage;
            case 5006:
                return sessionUserNotFound;
            case 5007:
                return sessionUserOffline;
            case 5008:
                return sessionWakingDeviceFailed;
            case 5009:
                return sessionCodecError;
            case 5999:
                return sessionUnknownError;

            case 6001:
                return chargeCorruptMessage;
            case 6002:
                return chargeReferenceNotFound;
            case 6999:
                return chargeUnknownError;
   
            // The chat group begins at 7000 with its catch-all, unlike the other groups, whose
            // catch-alls use x999.
            case 7000:
                return chatUnknownError;
            case 7001:
                return chatMessageToYourself;
            case 7002:
                return chatStorageError;
            // Any integer not listed above, including negative values and 1, returns
            // eUnknownError, so callers can pass any received value directly into getUserString
            // and getHeader.
            default:
                return eUnknownError;

        }

    }

}
