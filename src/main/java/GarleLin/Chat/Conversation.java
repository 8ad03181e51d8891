/*
 * Plain data holder summarising one conversation: the other party, message and unread counts, and
 * the type and text of the last message with its UTC time kept as six separate int fields. The
 * no-argument constructor goes through Set, but the full constructor assigns the same fields
 * itself, so a new field must be added in both places. ToString prints every field in a fixed
 * US-locale layout.
 */
package GarleLin.Chat;

import java.util.Locale;

// Summary of a chat conversation with one other party
public class Conversation {
	
	/**
	 * Date and time parts are stored as given, with no range check, so a default instance prints
	 * its time as 0000/00/00 00:00:00.
	 */
	public int UTC_Year;
	public int UTC_Month;
	public int UTC_Day;
	public int UTC_Hour;
	public int UTC_Minute;
	public int UTC_Second;

	//Display name
	public String sDisplayName;

	//Other party of the conversation
	public String sOtherParty; 

	//Number of messages
	public int iNumberOfMessages;

	//Number of unread messages
	public int iNumberOfUnreadMessages;
	
	//Type of the last message
	public int eLastMessageType;
	
	//Text of the last message
	public String sLastMessageText;
	
	/**
	 * Goes through Set, so the two String fields and the last message text start as empty strings,
	 * never null, and every number starts at zero.
	 */
	public Conversation()
	{
		Set("", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, "");
	}
	
	public void Set(String DisplayName, String OtherParty, int NumberOfMessages, int NumberOfUnreadMessages,
			int Year, int Month, int Day, int Hour, int Minute, int Second,
			int MessageType, String MessageText)
	{
		this.sDisplayName = DisplayName;
		this.sOtherParty = OtherParty;
		this.iNumberOfMessages = NumberOfMessages;
		this.iNumberOfUnreadMessages = NumberOfUnreadMessages;
		
		this.UTC_Year = Year;
		this.UTC_Month = Month;
		this.UTC_Day = Day;
		this.UTC_Hour = Hour;
		this.UTC_Minute = Minute;
		this.UTC_Second = Second;
		
		this.eLastMessageType = MessageType;
		this.sLastMessageText = MessageText;
	}

	/**
	 * Named with a capital T, so it does not override Object.toString; printing the object or
	 * concatenating it into a string still uses Object's default text. Null names print as "null",
	 * and the time is zero-padded, e.g. 2024,3,7,9,5,0 gives 2024/03/07 09:05:00.
	 */
	public String ToString()
	{
		return String.format(Locale.US,
				"Conversation [DisplayName:%s OtherParty:%s NumberOfMessages:%d UnreadMessages:%d LastMessageTimeUtc:%04d/%02d/%02d %02d:%02d:%02d LastMessageType:%d LastMessageText:%s]",
				this.sDisplayName == null ? "null" : this.sDisplayName,
				this.sOtherParty == null ? "null" : this.sOtherParty,
				this.iNumberOfMessages,this.iNumberOfUnreadMessages,
				this.UTC_Year,this.UTC_Month,this.UTC_Day,this.UTC_Hour,this.UTC_Minute,this.UTC_Second,
				this.eLastMessageType, this.sLastMessageText);
	}

	/**
	 * Repeats Set's assignments instead of calling Set; keep the two in step when fields change.
	 */
	public Conversation(String DisplayName, String OtherParty,int NumberOfMessages,int NumberOfUnreadMessages, int Year, int Month, int Day, int Hour, int Minute, int Second, int MessageType, String MessageText)
	{
		super();
		this.sDisplayName = DisplayName;
		this.sOtherParty = OtherParty;
		this.iNumberOfMessages = NumberOfMessages;
		this.iNumberOfUnreadMessages = NumberOfUnreadMessages;

		this.UTC_Year = Year;
		this.UTC_Month = Month;
		this.UTC_Day = Day;
		this.UTC_Hour = Hour;
		this.UTC_Minute = Minute;
		this.UTC_Second = Second;
		
		this.eLastMessageType = MessageType;
		this.sLastMessageText = MessageText;
	}
}
