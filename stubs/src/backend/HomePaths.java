/*
 * Part of the backend stand-in (see BackendServer): the paths for the home tab, articles, the banner, notices, driving-skill posts, questions and the found tab.
 */
package backend;

import static backend.BackendServer.*;

class HomePaths {
	static void register() {
	}
}
