/*
 * Stand-in for the app's own backend (see AceServer): the endpoints of events, the space feed and people (活动、人脉圈、找人).
 */
package synenia.server;

final class FindApi {

	static void register(AceServer s) {
	}
}
