/*
 * Part of the backend stand-in (see BackendServer): the paths for finding and comparing coaches, coach details, my coaches, rankings and evaluations.
 */
package backend;

import static backend.BackendServer.*;

class CoachPaths {
	static void register() {
	}
}
