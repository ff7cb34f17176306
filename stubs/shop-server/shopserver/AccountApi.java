// In-process stand-in for the shop's backend server: accounts: login, SMS codes, registration, passwords, nickname, wallet binding (api.md §1).
package shopserver;

class AccountApi {

	static void register(ShopServer s) {
	}
}
