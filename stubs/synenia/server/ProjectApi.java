/*
 * Stand-in for the app's own backend (see AceServer): the endpoints of crowdfunding projects on the project server (众筹项目).
 */
package synenia.server;

final class ProjectApi {

	static void register(AceServer s) {
	}
}
