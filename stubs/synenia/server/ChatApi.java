/*
 * Stand-in for the app's own backend (see AceServer): the endpoints of chat (聊天) HTTP.
 */
package synenia.server;

final class ChatApi {

	static void register(AceServer s) {
	}
}
