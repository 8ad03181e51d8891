/*
 * Plain data holder for one chat message: its 64-bit reference, when it was sent, whether it was
 * outgoing, and its other party, type, status and error. It also keeps a second UTC timestamp for
 * the latest status update, separate from the message time. The default constructor fills fields
 * through Set, while the full constructor repeats the same assignments directly, so both must
 * change together. ToString formats all fields in US locale.
 */
package GarleLin.Chat;

import java.util.Locale;

public class MessageInfo {
	public long i64UniqueReference; //Unique message reference
	
	public int UTC_Year; //Message time stamp
	public int UTC_Month;
	public int UTC_Day;
	public int UTC_Hour;
	public int UTC_Minute;
	public int UTC_Second;
	
	/**
	 * Printed by ToString as true or false.
	 */
	public boolean bDirectionOutgoing;
	public String sOtherParty; //Other party of the communication
	
	public int eType; //Type of the message
	public int eStatus; //Status of the message
	
	public int eError; //Error code
	public String sErrorDescription; //Error description
	
	/**
	 * Second set of date and time parts for the latest status change, set independently of the
	 * message time stamp above.
	 */
	public int UTC_YearStatus; //Status update time
	public int UTC_MonthStatus;
	public int UTC_DayStatus;
	public int UTC_HourStatus;
	public int UTC_MinuteStatus;
	public int UTC_SecondStatus;
	
	/**
	 * Leaves sOtherParty null, sErrorDescription empty, direction false and every number zero.
	 */
	public MessageInfo()
	{
		Set(null, 0, 0, 0, 0, 0, 0, 0, false, 0, 0, 0, "", 0,0,0,0,0,0);
	}
	
	/**
	 * In the argument list Status comes before Type, while the fields are declared in the other
	 * order; both are int, so swapped arguments still compile and end up in the wrong fields.
	 */
	public void Set(String OtherParty, long MessageRef,
			int Year, int Month, int Day, int Hour, int Minute, int Second,
			boolean Direction, int Status, int Type,
			int ErrorCode, String ErrorString,
			int YearSt, int MonthSt, int DaySt, int HourSt, int MinuteSt, int SecondSt
			)
	{
		this.sOtherParty = OtherParty;
		this.i64UniqueReference = MessageRef;
		
		this.bDirectionOutgoing = Direction;
		this.eStatus = Status;
		this.eType = Type;
		
		this.UTC_Year = Year;
		this.UTC_Month = Month;
		this.UTC_Day = Day;
		this.UTC_Hour = Hour;
		this.UTC_Minute = Minute;
		this.UTC_Second = Second;
		
		this.eError = ErrorCode;
		this.sErrorDescription = ErrorString;
		
		this.UTC_YearStatus = YearSt;
		this.UTC_MonthStatus = MonthSt;
		this.UTC_DayStatus = DaySt;
		this.UTC_HourStatus = HourSt;
		this.UTC_MinuteStatus = MinuteSt;
		this.UTC_SecondStatus = SecondSt;
	}

	/**
	 * Only sOtherParty is turned into the text "null" by hand; a null error description still
	 * prints as null through %s. Like Conversation.ToString, the capital T means Object.toString
	 * is not overridden.
	 */
	public String ToString()
	{
		return String.format(Locale.US,
				"MessageInfo [OtherParty:%s Ref:%d TimeStamp:%04d/%02d/%02d %02d:%02d:%02d Outgoing:%s Status:%d Type:%d Error:%d ErrorDescription:%s LastStatus:%04d/%02d/%02d %02d:%02d:%02d]",
				this.sOtherParty == null ? "null" : this.sOtherParty,
				this.i64UniqueReference,
				this.UTC_Year,this.UTC_Month,this.UTC_Day,this.UTC_Hour,this.UTC_Minute,this.UTC_Second,
				this.bDirectionOutgoing, this.eStatus, this.eType, this.eError, this.sErrorDescription,
				this.UTC_YearStatus,this.UTC_MonthStatus,this.UTC_DayStatus,this.UTC_HourStatus,this.UTC_MinuteStatus,this.UTC_SecondStatus
				);
	}

	/**
	 * Same argument order and assignments as Set, written out again rather than delegated.
	 */
	public MessageInfo(String OtherParty, long MessageRef,
			int Year, int Month, int Day, int Hour, int Minute, int Second,
			boolean Direction, int Status, int Type,
			int ErrorCode, String ErrorString,
			int YearSt, int MonthSt, int DaySt, int HourSt, int MinuteSt, int SecondSt
			) {
		super();

		this.sOtherParty = OtherParty;
		this.i64UniqueReference = MessageRef;
		
		this.bDirectionOutgoing = Direction;
		this.eStatus = Status;
		this.eType = Type;
		
		this.UTC_Year = Year;
		this.UTC_Month = Month;
		this.UTC_Day = Day;
		this.UTC_Hour = Hour;
		this.UTC_Minute = Minute;
		this.UTC_Second = Second;
		
		this.eError = ErrorCode;
		this.sErrorDescription = ErrorString;

		this.UTC_YearStatus = YearSt;
		this.UTC_MonthStatus = MonthSt;
		this.UTC_DayStatus = DaySt;
		this.UTC_HourStatus = HourSt;
		this.UTC_MinuteStatus = MinuteSt;
		this.UTC_SecondStatus = SecondSt;
	}
}
