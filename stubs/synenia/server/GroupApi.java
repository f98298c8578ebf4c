/*
 * Stand-in for the app's own backend (see AceServer): the endpoints of groups (群组).
 */
package synenia.server;

final class GroupApi {

	static void register(AceServer s) {
	}
}
