/*
 * Part of the backend stand-in (see BackendServer): the paths for a coach's students, exams, training records, contacts and chat.
 */
package backend;

import static backend.BackendServer.*;

class StudentPaths {
	static void register() {
	}
}
