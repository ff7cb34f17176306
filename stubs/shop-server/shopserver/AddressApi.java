// In-process stand-in for the shop's backend server: delivery addresses (api.md §3).
package shopserver;

class AddressApi {

	static void register(ShopServer s) {
	}
}
