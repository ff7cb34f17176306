// In-process stand-in for the shop's backend server: points, member details and feedback (api.md §6, §7).
package shopserver;

class MemberApi {

	static void register(ShopServer s) {
	}
}
