// Part of the shop back-end stand-in (see ShopServer): registers every domain's routes and seed data.
package shopserver;

class Routes {
    static void registerAll(ShopServer server) {
        // users and the catalogue first: the later classes seed from them
        UserRoutes.register(server);
        GoodsRoutes.register(server);
        HomeRoutes.register(server);
        AddressRoutes.register(server);
        CouponRoutes.register(server);
        CartRoutes.register(server);
        OrderRoutes.register(server);
        AfterSaleRoutes.register(server);
        // domains 1.9-1.16 seed from the users, catalogue and addresses above: keep them after those
        ConfigRoutes.register(server);
        SpellGroupRoutes.register(server);
        CommunityRoutes.register(server);
        WelfareRoutes.register(server);
        MemberRoutes.register(server);
        MessageRoutes.register(server);
        ShareRoutes.register(server);
        StoreRoutes.register(server);
    }
}
