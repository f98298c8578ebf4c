package synenia.android.chat;

/**
 * 聊天公用标识
 */
public class ChatUtil {

	/**
	 * 会话列表是否需要重新加载。收到或发出消息时置为true，列表加载后复位为false。
	 */
	public static boolean RefushFlag = false;
}
