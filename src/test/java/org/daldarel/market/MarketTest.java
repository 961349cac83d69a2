/*
 * Plays the market's commands, menus and purchases on one server shared by every test, with alice,
 * bob and carol joined once beforehand. Commands, clicks, chat and money changes are sent as text
 * lines through server.console. The tests then read the players' chat, the top inventory of the
 * open menu and economy balances. Expected texts come from the plug-in's own messages file, so
 * they follow whatever it holds. clean runs before each test and empties the listings,
 * inventories, chat, balances and each user's selling and sells-for-me lists, so a test sees none
 * of another's listings or money.
 */
package org.daldarel.market;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.daldarel.market.cmd.MarketCommand;
import org.daldarel.market.manager.SellManager;
import org.daldarel.market.model.MarketItem;
import org.daldarel.market.model.MarketUser;
import org.daldarel.market.types.CategoryType;
import org.daldarel.market.util.ItemComposer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cryptomorin.xseries.XMaterial;

import standin.StandInPlayer;
import standin.StandInServer;

/** What players do in the market, played on one server: alice, bob and carol are online. */
class MarketTest {

    @TempDir
    static File serverDir;
    static StandInServer server;

    @BeforeAll
    static void start() throws Exception {
        server = TestServer.start(serverDir);
        for (String name : new String[] {"alice", "bob", "carol"}) {
            TestServer.join(server, name);
        }
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @BeforeEach
    void clean() {
        SellManager.getAPI().getItems().clear();
        for (String name : new String[] {"alice", "bob", "carol"}) {
            StandInPlayer player = server.player(name);
            player.closeInventory();
            player.getInventory().clear();
            player.clearMessages();
            // Withdrawing the whole current balance brings each player to zero.
            server.economy().withdrawPlayer(player, server.economy().getBalance(player));
            // The plug-in's own MarketUser objects are cleared in place, which needs the player to
            // have a loaded user.
            MarketUser user = Main.getInstance().getUsers().get(player.getUniqueId());
            user.getSellingItems().clear();
            user.getSellsForMe().clear();
        }
    }

    private static String message(String key) {
        // Turns the configured text's & colour codes into section-sign codes, the form the chat
        // messages arrive in, so the two can be compared directly.
        return ChatColor.translateAlternateColorCodes('&', Main.getInstance().getMessages().getString(key));
    }

    private static List<String> messages(String player) {
        return server.player(player).messages();
    }

    /** The player holds the item and types the command. */
    private static void sell(String player, String material, int amount, String arguments) {
        // The inventory starts empty after clean, so the given stack is what the player holds when
        // the command runs.
        server.console("give " + player + " " + material + " " + amount);
        server.console(player + " /market sell " + arguments);
    }

    private static Inventory top(String player) {
        return server.player(player).getOpenInventory().getTopInventory();
    }

    /**
     * Returns null for an empty slot, otherwise describe's text, read here as type and amount,
     * then the quoted name, then lore parts after " | ".
     */
    private static String slot(String player, int slot) {
        return top(player).getItem(slot) == null ? null : StandInServer.describe(top(player).getItem(slot));
    }

    private static MarketItem only() {
        // Fails the test unless exactly one listing exists, then returns it.
        assertEquals(1, SellManager.getAPI().getItems().size());
        return SellManager.getAPI().getItems().values().iterator().next();
    }

    @Test
    void helpListsTheCommands() {
        List<String> help = Main.getInstance().getMessages().getStringList("help").stream()
                .map(s -> ChatColor.translateAlternateColorCodes('&', s)).collect(Collectors.toList());
        // Plain /market, help, and see with extra arguments all answer with the help lines in
        // order.
        for (String command : new String[] {"/market", "/market help", "/market see bob", "/market see bob now"}) {
            server.player("alice").clearMessages();
            server.console("alice " + command);
            assertEquals(help, messages("alice"), command);
        }
    }

    @Test
    void reloadReadsTheConfigAgain() throws Exception {
        File config = new File(Main.getInstance().getDataFolder(), "config.yml");
        String before = Files.readString(config.toPath());
        try {
            // Doubles the listing time from 1440 to 2880 minutes, so a fresh listing should show
            // about two days left.
            Files.writeString(config.toPath(), before.replace("time: 1440", "time: 2880"));
            server.console("alice /market reload");
            // Alice is not op yet, so her reload is refused without the reload message.
            assertFalse(messages("alice").contains(message("plugin-reload")));
            server.player("alice").clearMessages();
            server.console("op alice");
            server.console("alice /market reload");
            assertEquals(List.of(message("plugin-reload")), messages("alice"));
            sell("alice", "DIAMOND", 1, "10");
            server.console("alice /market see");
            // Accepts 1d 23h 59m with any seconds, or exactly 2d 0h 0m 0s, since a few seconds may
            // pass between listing and opening the menu.
            assertTrue(slot("alice", 10).matches(".*\\| +Expires in: (1d 23h 59m [0-5]?[0-9]|2d 0h 0m 0)s \\|.*"), slot("alice", 10));
        } finally {
            // Restores the file and reloads, so later tests see the 1440-minute time again.
            Files.writeString(config.toPath(), before);
            server.console("alice /market reload");
        }
    }

    @Test
    void sellListsTheItemInHand() {
        sell("alice", "DIAMOND", 16, "100");
        assertEquals(List.of(message("announced")), messages("alice"));
        // An empty hand can read as null or as AIR, and both are accepted.
        assertTrue(server.player("alice").getItemInHand() == null || server.player("alice").getItemInHand().getType() == Material.AIR);
        MarketItem item = only();
        assertEquals(100, item.getPrice());
        assertEquals("alice", item.getSeller());
        assertFalse(item.isPrivateSale());
        // Expiry must lie at least 1439 minutes ahead, one minute short of the configured 1440, to
        // allow for elapsed time.
        assertTrue(item.getExpiresIn() > System.currentTimeMillis() + 1439 * 60000L);
        assertEquals("DIAMOND x16", StandInServer.describe(ItemComposer.fromBase64(item.getItemEncoded())));
        assertTrue(Main.getInstance().getUsers().get(server.player("alice").getUniqueId()).getSellingItems().contains(item.getItemUUID()));
    }

    @Test
    void sellRefusesBadPricesEmptyHandsAndBlockedItems() {
        server.console("alice /market sell 100");
        assertEquals(List.of(message("need-item-in-hand")), messages("alice"));
        server.console("give alice DIAMOND 1");
        // A word, a negative number, and the texts NaN and Infinity (which Double.parseDouble
        // accepts) must all get the number-only message.
        for (String price : new String[] {"ten", "-1", "NaN", "Infinity"}) {
            server.player("alice").clearMessages();
            server.console("alice /market sell " + price);
            assertEquals(List.of(message("sell-use-only-number")), messages("alice"), price);
        }
        // The BEDROCK stays in hand and no listing is made.
        sell("alice", "BEDROCK", 1, "100");
        assertEquals(Material.BEDROCK, server.player("alice").getItemInHand().getType());
        assertTrue(SellManager.getAPI().getItems().isEmpty());
    }

    @Test
    void privateSaleIsForThatPlayerOnly() {
        sell("alice", "DIAMOND", 2, "bob 50");
        assertEquals(List.of(message("announced")), messages("alice"));
        MarketItem item = only();
        assertTrue(item.isPrivateSale());
        assertEquals(List.of(item.getItemUUID()), Main.getInstance().getUsers().get(server.player("bob").getUniqueId()).getSellsForMe());
        server.console("carol /market see");
        // Carol sees the empty-market barrier, so a private listing does not show in the public
        // menu.
        assertEquals("BARRIER x1 \"Empty.\"", slot("carol", 22));
    }

    @Test
    void privateSaleRefusesOfflinePlayersOneselfAndBadPrices() {
        server.console("give alice DIAMOND 1");
        // Each case pairs the command arguments with the message key expected. Dave never joined,
        // so he counts as offline.
        String[][] cases = {
            {"dave 10", "offline-player-sell"},
            {"alice 10", "cannot-sell-to-your-self"},
            {"bob ten", "sell-private-use-only-number"},
            {"bob -5", "sell-private-use-only-number"},
        };
        for (String[] c : cases) {
            server.player("alice").clearMessages();
            server.console("alice /market sell " + c[0]);
            assertEquals(List.of(message(c[1])), messages("alice"), c[0]);
        }
        assertTrue(SellManager.getAPI().getItems().isEmpty());
        // After every refusal the diamond is still in alice's hand.
        assertEquals(Material.DIAMOND, server.player("alice").getItemInHand().getType());
    }

    @Test
    void marketMenuShowsTheListingsAndItsButtons() {
        server.console("bob /market see");
        assertEquals("Market", server.player("bob").getOpenInventory().getTitle());
        assertEquals("BARRIER x1 \"Empty.\"", slot("bob", 22));
        sell("alice", "DIAMOND", 16, "1500");
        // Bob's 1000 is below the price of 1500, so the lore ends with the not-enough-coins line.
        // The price shows with a thousands comma.
        server.console("money bob 1000");
        server.console("bob /market see");
        String listing = slot("bob", 10);
        assertTrue(listing.startsWith("DIAMOND x16 | "), listing);
        assertTrue(listing.contains("| Seller: alice | Price: 1,500 |"), listing);
        assertTrue(listing.endsWith("| You don't have enough coins to buy this."), listing);
        // Slot 48 shows the viewer's own head, 49 a hopper, 50 an anvil and 52 a chest minecart.
        // Other tests click them to filter, reset, open the personal market and open private
        // sales.
        assertEquals("bob", ((SkullMeta) top("bob").getItem(48).getItemMeta()).getOwner());
        assertEquals(Material.HOPPER, top("bob").getItem(49).getType());
        assertEquals(Material.ANVIL, top("bob").getItem(50).getType());
        assertEquals(Material.CHEST_MINECART, top("bob").getItem(52).getType());
        server.console("alice /market see");
        // The seller sees an edit prompt on their own listing instead of a buy line.
        assertTrue(slot("alice", 10).endsWith("| Click here to edit."));
    }

    @Test
    void listingsAreSortedByWeightAndPagedBy21() {
        // Twenty-two listings: twenty breads, a sword and a helmet.
        for (int i = 0; i < 20; i++) {
            sell("alice", "BREAD", 1, "1");
        }
        sell("alice", "DIAMOND_SWORD", 1, "1");
        sell("alice", "DIAMOND_HELMET", 1, "1");
        server.console("bob /market see");
        // Heavier items come first. With the weights from the category test, the helmet
        // (200,000,000,000,000) comes before the sword (200,900,000), and both come before bread
        // (1,000).
        assertEquals(Material.DIAMOND_HELMET, top("bob").getItem(10).getType());
        assertEquals(Material.DIAMOND_SWORD, top("bob").getItem(11).getType());
        // The 21 listing slots are three rows of seven: 10 to 16, 19 to 25 and 28 to 34. With 22
        // listings, page one is full and page two holds one bread.
        int[] grid = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        for (int slot : grid) {
            assertTrue(top("bob").getItem(slot) != null, "slot " + slot);
        }
        // Slot 17 lies outside the grid, and slot 45 holds no previous-page arrow on the first
        // page.
        assertNull(top("bob").getItem(17));
        assertNull(top("bob").getItem(45));
        assertTrue(slot("bob", 53).startsWith("ARROW x1 \"Next page\" | (1/2)"));
        Inventory first = top("bob");
        server.console("click bob 53");
        assertEquals(Material.BREAD, top("bob").getItem(10).getType());
        assertNull(top("bob").getItem(11));
        assertTrue(slot("bob", 45).startsWith("ARROW x1 \"Previous page\" | (2/2)"));
        server.console("click bob 45");
        // Going back yields the very same Inventory object as the first page, not a rebuilt one.
        assertTrue(top("bob") == first);
        // Right clicks on the arrows page too, forward on 53 and back on 45, ending on the first
        // page again.
        server.console("click bob 53 right");
        server.console("click bob 45 right");
        assertTrue(top("bob") == first);
    }

    @Test
    void categoryAndWeightComeFromMaterialAndEnchantments() {
        MarketCommand command = new MarketCommand();
        // Each row gives a material, the category it must fall into and the weight it must leave
        // on the item.
        Object[][] cases = {
            {"DIAMOND_BLOCK", CategoryType.BLOCKS, 210900d},
            {"DIAMOND_ORE", CategoryType.BLOCKS, 21090000d},
            {"DIAMOND_SWORD", CategoryType.ARMOR, 200900000d},
            {"IRON_PICKAXE", CategoryType.TOOLS, 18090000d},
            {"DIAMOND_HELMET", CategoryType.ARMOR, 200_000_000_000_000d},
            {"BREAD", CategoryType.OTHERS, 1000d},
        };
        for (Object[] c : cases) {
            ItemStack itemStack = new ItemStack(Material.valueOf((String) c[0]));
            MarketItem item = new MarketItem(UUID.randomUUID());
            // getCategoryType returns the category and also stores the weight on the MarketItem
            // passed in.
            assertEquals(c[1], command.getCategoryType(XMaterial.matchXMaterial(itemStack), item, itemStack), (String) c[0]);
            assertEquals((double) c[2], item.getWeight(), (String) c[0]);
        }
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        sword.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 5);
        sword.addUnsafeEnchantment(Enchantment.DURABILITY, 3);
        MarketItem item = new MarketItem(UUID.randomUUID());
        command.getCategoryType(XMaterial.DIAMOND_SWORD, item, sword);
        // The two enchantments, levels 5 and 3, raise the plain sword's 200,900,000 by 8.
        assertEquals(200900008d, item.getWeight());
    }

    @Test
    void filterCyclesThroughTheCategoriesAndResets() {
        sell("alice", "DIAMOND_SWORD", 1, "1");
        sell("alice", "IRON_PICKAXE", 1, "1");
        sell("alice", "DIAMOND_BLOCK", 1, "1");
        sell("alice", "BREAD", 1, "1");
        server.console("bob /market see");
        // Each click on 49 moves to the next category, named in slot 49's text. The one matching
        // listing shows in slot 10, or, for Books and Potion where nothing was listed, the empty
        // barrier shows in slot 22.
        String[][] cycle = {
            {"> Armor and Weapon", "DIAMOND_SWORD"},
            {"> Tools", "IRON_PICKAXE"},
            {"> Books", "BARRIER"},
            {"> Potion", "BARRIER"},
            {"> Blocks", "DIAMOND_BLOCK"},
        };
        for (String[] step : cycle) {
            server.console("click bob 49");
            assertTrue(slot("bob", 49).contains(step[0]), step[0]);
            assertEquals(step[1], top("bob").getItem(step[1].equals("BARRIER") ? 22 : 10).getType().name(), step[0]);
            // An empty slot 11 shows that exactly one listing passes each filter.
            assertNull(top("bob").getItem(11), step[0]);
        }
        server.console("click bob 49");
        // Bread in slot 13 means all four listings are back, ordered by weight 200,900,000,
        // 18,090,000, 210,900 and 1,000 across slots 10 to 13.
        assertEquals(Material.BREAD, top("bob").getItem(13).getType());
        server.console("click bob 49");
        // One click filters again, then the anvil in slot 50 clears the filter back to all four.
        server.console("click bob 50");
        assertEquals(Material.BREAD, top("bob").getItem(13).getType());
    }

    @Test
    void personalMarketShowsWhatIsSoldToMe() {
        server.console("bob /market personal");
        assertEquals("Personal Market", server.player("bob").getOpenInventory().getTitle());
        assertEquals("BARRIER x1 \"Empty.\"", slot("bob", 22));
        // A private listing for bob, with bob given enough money to afford it.
        sell("alice", "DIAMOND", 3, "bob 30");
        server.console("money bob 100");
        List<String> printed = server.console("bob /market personal");
        assertTrue(printed.stream().noneMatch(line -> line.startsWith("[bob] /market")), String.join("\n", printed));
        assertTrue(slot("bob", 10).startsWith("DIAMOND x3 | "));
        assertTrue(slot("bob", 10).endsWith("| Click here to buy it."));
        server.console("bob /market see");
        // The head in slot 48 of the market menu opens the personal market.
        server.console("click bob 48");
        assertEquals("Personal Market", server.player("bob").getOpenInventory().getTitle());
        assertTrue(slot("bob", 10).startsWith("DIAMOND x3 | "));
        // Bob's sells-for-me list still holds the id, but with the listing gone the personal
        // market shows empty.
        SellManager.getAPI().getItems().clear();
        server.console("bob /market personal");
        assertEquals("BARRIER x1 \"Empty.\"", slot("bob", 22));
    }

    @Test
    void privateSalesShowMyOwnPrivateListings() {
        server.console("alice /market see");
        // The chest minecart in slot 52 opens the private sales menu.
        server.console("click alice 52");
        assertEquals("Private Sales", server.player("alice").getOpenInventory().getTitle());
        assertEquals("BARRIER x1 \"Empty.\"", slot("alice", 22));
        sell("alice", "DIAMOND", 3, "bob 30");
        sell("alice", "BREAD", 1, "5");
        server.console("alice /market see");
        server.console("click alice 52");
        assertTrue(slot("alice", 10).startsWith("DIAMOND x3 | "));
        assertTrue(slot("alice", 10).endsWith("| Click here to edit it."));
        // Only the private diamond appears. The public bread listing is left out.
        assertNull(top("alice").getItem(11));
    }

    @Test
    void buyingMovesTheMoneyAndTheItem() {
        sell("alice", "DIAMOND", 16, "100");
        UUID uuid = only().getItemUUID();
        server.console("money bob 250");
        server.console("bob /market see");
        server.console("click bob 10");
        // Bob pays 100 of his 250 and keeps 150. Alice goes from 0 to 100.
        assertEquals(150, server.economy().getBalance(server.player("bob")));
        assertEquals(100, server.economy().getBalance(server.player("alice")));
        assertEquals("DIAMOND x16", StandInServer.describe(server.player("bob").getInventory().getItem(0)));
        assertEquals(List.of(message("item-purchased")), messages("bob"));
        // Alice's chat holds the listing notice from sell, then the sold notice.
        assertEquals(List.of(message("announced"), message("you-sold-one-item")), messages("alice"));
        assertTrue(SellManager.getAPI().getItems().isEmpty());
        assertFalse(Main.getInstance().getUsers().get(server.player("alice").getUniqueId()).getSellingItems().contains(uuid));
        // After the purchase the market menu is reopened and shows the empty barrier.
        assertEquals("Market", server.player("bob").getOpenInventory().getTitle());
        assertEquals("BARRIER x1 \"Empty.\"", slot("bob", 22));
    }

    @Test
    void buyingFailsShortOfMoneyAndForAGoneListing() {
        sell("alice", "DIAMOND", 1, "100");
        server.console("money bob 99");
        server.console("bob /market see");
        server.console("click bob 10");
        // 99 is one short of the price of 100, so nothing moves and the listing stays.
        assertEquals(List.of(message("not-enough-money-to-buy")), messages("bob"));
        assertEquals(99, server.economy().getBalance(server.player("bob")));
        assertEquals(1, SellManager.getAPI().getItems().size());
        // The listing is removed while bob's menu still shows it. Clicking the stale slot replaces
        // it with a barrier and charges nothing.
        SellManager.getAPI().getItems().clear();
        server.console("click bob 10");
        assertEquals("BARRIER x1 \"This item was purchased or removed.\" | This item is not available anymore.", slot("bob", 10));
        assertEquals(99, server.economy().getBalance(server.player("bob")));
    }

    @Test
    void buyingWithAFullInventoryDropsTheItemAndPaysAnOfflineSeller() {
        sell("carol", "DIAMOND", 8, "10");
        // Carol goes offline so the payment has to reach an offline seller. The finally block
        // rejoins her, restoring the three online players the other tests rely on.
        server.console("quit carol");
        try {
            server.console("money bob 10");
            // Every slot holds a full stack of stone, so the diamonds cannot fit and must drop.
            for (int i = 0; i < server.player("bob").getInventory().getSize(); i++) {
                server.player("bob").getInventory().setItem(i, new ItemStack(Material.STONE, 64));
            }
            server.console("bob /market see");
            List<String> printed = server.console("click bob 10");
            assertTrue(printed.contains("[bob] dropped at feet: DIAMOND x8"), String.join("\n", printed));
            assertEquals(10, server.economy().getBalance(server.player("carol")));
            assertEquals(0, server.economy().getBalance(server.player("bob")));
        } finally {
            TestServer.join(server, "carol");
        }
    }

    @Test
    void editingChangesThePriceOrWithdrawsTheListing() {
        sell("alice", "DIAMOND", 4, "100");
        MarketItem item = only();
        server.console("alice /market see");
        server.console("click alice 10");
        assertEquals("Edit Auction", server.player("alice").getOpenInventory().getTitle());
        assertTrue(slot("alice", 13).startsWith("DIAMOND x4 | "));
        server.player("alice").clearMessages();
        // Slot 30 closes the edit menu so the new price can be typed in chat.
        assertTrue(server.console("click alice 30").contains("[alice] closes \"Edit Auction\""));
        server.console("chat alice a lot");
        server.console("chat alice 250");
        // "a lot" is refused with a retry message, then 250 is accepted.
        assertEquals(List.of(message("type-value-in-money-chance"), message("type-value-in-money-chance"), message("changed-price")), messages("alice"));
        assertEquals(250, item.getPrice());

        server.console("alice /market see");
        server.console("click alice 10");
        server.console("click alice 30");
        // "cancel" ends price entry, so the following "5" is ordinary chat that bob sees, and the
        // price stays 250.
        server.console("chat alice cancel");
        server.console("chat alice 5");
        assertEquals(250, item.getPrice());
        assertTrue(messages("bob").contains("<alice> 5"));

        server.player("alice").clearMessages();
        server.console("alice /market see");
        server.console("click alice 10");
        // Slot 32 withdraws the listing and returns the four diamonds to alice's first slot.
        server.console("click alice 32");
        assertEquals(List.of(message("item-removed")), messages("alice"));
        assertTrue(SellManager.getAPI().getItems().isEmpty());
        assertEquals("DIAMOND x4", StandInServer.describe(server.player("alice").getInventory().getItem(0)));
    }

    @Test
    void playerRecordsAreInsertedOnFirstJoinAndSavedOnQuit() throws Exception {
        TestServer.join(server, "frank");
        UUID frank = server.player("frank").getUniqueId();
        // The first join inserts exactly one row.
        assertEquals(1, TestServer.rows(frank).size());
        sell("frank", "DIAMOND", 1, "bob 10");
        UUID listing = only().getItemUUID();
        server.console("quit frank");
        // Lets the asynchronous save on quit finish before reading the table.
        server.awaitAsync();
        List<String> rows = TestServer.rows(frank);
        // Quitting updates the existing row instead of adding a second one.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains(listing.toString()), rows.get(0));
        // Dropping the cached user makes the next join load it from the row. The row count stays
        // at one, and the selling list comes back.
        Main.getInstance().getUsers().remove(frank);
        TestServer.join(server, "frank");
        assertEquals(1, TestServer.rows(frank).size());
        assertEquals(List.of(listing), Main.getInstance().getUsers().get(frank).getSellingItems());
    }

    @Test
    void itemsAndTheirTagSurviveEncoding() {
        ItemStack itemStack = new ItemStack(Material.DIAMOND_SWORD);
        itemStack.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 5);
        ItemMeta meta = itemStack.getItemMeta();
        meta.setDisplayName("Blade");
        meta.setLore(new ArrayList<>(List.of("sharp")));
        itemStack.setItemMeta(meta);
        // An ItemUUID tag is written onto the stack, so the round trip must keep custom tag data
        // as well as name, lore and enchantments.
        NBTItem nbtItem = new NBTItem(itemStack);
        nbtItem.setString("ItemUUID", "some-id");
        nbtItem.applyNBT(itemStack);

        ItemStack decoded = ItemComposer.fromBase64(ItemComposer.toBase64(itemStack));
        assertEquals("DIAMOND_SWORD x1 \"Blade\" | sharp", StandInServer.describe(decoded));
        assertEquals(5, decoded.getEnchantments().get(Enchantment.DAMAGE_ALL));
        assertTrue(new NBTItem(decoded).hasKey("ItemUUID"));
        assertEquals("some-id", new NBTItem(decoded).getString("ItemUUID"));
        // A fresh diamond has no such key, so the hasKey check above does not pass by default.
        assertFalse(new NBTItem(new ItemStack(Material.DIAMOND)).hasKey("ItemUUID"));
    }
}
