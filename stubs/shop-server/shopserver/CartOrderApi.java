// In-process stand-in for the shop's backend server: both carts and the orders (api.md §4, §5).
package shopserver;

class CartOrderApi {

	static void register(ShopServer s) {
	}
}
