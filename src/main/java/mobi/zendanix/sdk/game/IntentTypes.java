/*
 * Page types are passed as plain string values in intent_type, so a sender and the receiving
 * screen must use the same constant; changing a value breaks any code that uses the old text.
 */
package mobi.zendanix.sdk.game;

/**
 * SMContainerActivity 的页面类型，作为 intent_type 传递
 */
public class IntentTypes {

	public static final String TYPE_BIND_PHONE = "bind_phone";
	public static final String TYPE_ACCOUNT_SECURITY = "account_security";
	public static final String TYPE_CLIENT_CENTER = "client_center";
	public static final String TYPE_CONSUME_RECORD = "consume_record";
	public static final String TYPE_MESSAGE_CENTER = "message_center";
	public static final String TYPE_GAME_FORUM = "game_forum";
	public static final String TYPE_GAME_AREA = "game_area";
	public static final String TYPE_USER_CENTER = "user_center";
}
