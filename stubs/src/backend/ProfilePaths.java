/*
 * Part of the backend stand-in (see BackendServer): the paths for personal information, the coach's configuration and addresses, recruiting posts and pictures.
 */
package backend;

import static backend.BackendServer.*;

class ProfilePaths {
	static void register() {
	}
}
