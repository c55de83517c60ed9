/*
 * Part of the backend stand-in (see BackendServer): the paths for favourites and browse history (collect/* and browse/*).
 */
package backend;

import static backend.BackendServer.*;

class CollectPaths {
	static void register() {
	}
}
