package stub.backend;

/*
 * Back-end stand-in (not part of the app): the routes of one area, with its state in the
 * "usedcars" section of stubs/backend/data.json. Filled by the area's issue.
 */
final class UsedCarRoutes {

	private UsedCarRoutes() {
	}

	static void register(Backend b) {
	}
}
