/*
 * Stand-in for the app's own backend (see AceServer): the endpoints of the "me" tab (我的).
 */
package synenia.server;

final class OwnApi {

	static void register(AceServer s) {
	}
}
