package stub.backend;

/*
 * Back-end stand-in (not part of the app): the routes of one area, with its state in the
 * "shop" section of stubs/backend/data.json. Filled by the area's issue.
 */
final class ShopRoutes {

	private ShopRoutes() {
	}

	static void register(Backend b) {
	}
}
