/*
 * Part of the backend stand-in (see BackendServer): the paths for booking lessons and the coach's schedule.
 */
package backend;

import static backend.BackendServer.*;

class BookingPaths {
	static void register() {
	}
}
