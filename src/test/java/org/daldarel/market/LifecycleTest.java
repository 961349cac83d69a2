/*
 * Runs one server for the whole class and checks, in a fixed order, what start, listing expiry and
 * stop write to storage.db and to the player table. Before start, five listings are built in
 * memory through SellManager's API and written to the file with Gson. The map is then cleared, so
 * any listing present after start was read back from disk. The tests share the static server and
 * its state: the second waits on erin's listing, which exists because she joined in the first. The
 * third stops the server itself, and the AfterAll method calls stop again.
 */
package org.daldarel.market;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import com.google.gson.Gson;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.daldarel.market.manager.SellManager;
import org.daldarel.market.model.MarketItem;
import org.daldarel.market.model.MarketUser;
import org.daldarel.market.util.ItemComposer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Start, expiry and stop, on a server whose storage.db holds carol's two two-day-old listings, dave's new one,
 * frank's two-day-old one put up while listings did not expire, and erin's that expires once she is online.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LifecycleTest {

    @TempDir
    static File serverDir;
    static StandInServer server;
    static File dataFolder;
    /**
     * Built with nameUUIDFromBytes from "OfflinePlayer:carol", the form Bukkit gives offline-mode
     * player ids, so the seeded row matches the id carol would get if she joined.
     */
    static final UUID CAROL = UUID.nameUUIDFromBytes("OfflinePlayer:carol".getBytes(StandardCharsets.UTF_8));
    static final UUID OLD = UUID.randomUUID();
    static final UUID OLD_TOO = UUID.randomUUID();
    static final UUID NEW = UUID.randomUUID();
    static final UUID KEPT = UUID.randomUUID();
    static final UUID ERINS = UUID.randomUUID();

    /**
     * Makes an expiring listing of one diamond priced 10 that expires 1440 minutes after
     * announcedIn. For example, 1440 * 60000 = 86,400,000 ms is one day, so a listing announced
     * two days ago is already a day past its expiry.
     */
    private static MarketItem listing(UUID uuid, String seller, long announcedIn) {
        MarketItem item = new MarketItem(uuid);
        item.setSeller(seller);
        item.setPrice(10);
        item.setCanExpire(true);
        item.setAnnouncedIn(announcedIn);
        item.setExpiresIn(announcedIn + 1440 * 60000L);
        item.setItemEncoded(ItemComposer.toBase64(new ItemStack(Material.DIAMOND)));
        return item;
    }

    @BeforeAll
    static void start() throws Exception {
        dataFolder = new File(serverDir, "plugins/Market");
        dataFolder.mkdirs();
        long now = System.currentTimeMillis();
        // OLD and OLD_TOO are a day past expiry. NEW, announced now, expires a day from now.
        SellManager.getAPI().getItems().put(OLD, listing(OLD, "carol", now - 2 * 86400000L));
        SellManager.getAPI().getItems().put(OLD_TOO, listing(OLD_TOO, "carol", now - 2 * 86400000L));
        SellManager.getAPI().getItems().put(NEW, listing(NEW, "dave", now));
        SellManager.getAPI().getItems().put(KEPT, listing(KEPT, "frank", now - 2 * 86400000L));
        // KEPT is just as old as carol's listings but cannot expire, so it must survive the expiry
        // pass.
        SellManager.getAPI().getItems().get(KEPT).setCanExpire(false);
        SellManager.getAPI().getItems().put(ERINS, listing(ERINS, "erin", now));
        // ERINS expires ten seconds after setup, so it turns expired only while the tests run. The
        // second test waits for that to happen.
        SellManager.getAPI().getItems().get(ERINS).setExpiresIn(now + 10000);
        // Serializes the whole SellManager API object, listings map included, as the file's
        // contents.
        Files.writeString(new File(dataFolder, "storage.db").toPath(), new Gson().toJson(SellManager.getAPI()));
        // Emptying the map means the first test's check for NEW proves that start read the file.
        SellManager.getAPI().getItems().clear();
        // Carol's record lists both old listings as still selling, so expiry has to move them into
        // her expired list.
        MarketUser carol = new MarketUser(CAROL);
        carol.getSellingItems().add(OLD);
        carol.getSellingItems().add(OLD_TOO);
        // Only carol has a row before start. Erin gets hers when she first joins.
        server = TestServer.start(serverDir,
                "CREATE TABLE `" + TestServer.TABLE + "` (`id` INT NOT NULL AUTO_INCREMENT, `user` VARCHAR(50) NOT NULL, `json` LONGTEXT NOT NULL, PRIMARY KEY (`id`))",
                "INSERT INTO `" + TestServer.TABLE + "` (`user`, `json`) VALUES ('" + CAROL + "', '" + new Gson().toJson(carol) + "')");
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    private static String storage() throws Exception {
        return Files.readString(new File(dataFolder, "storage.db").toPath());
    }

    @Test
    @Order(1)
    void startWritesTheFilesReadsTheListingsAndSavesPeriodically() throws Exception {
        assertTrue(new File(dataFolder, "config.yml").isFile());
        assertTrue(new File(dataFolder, "messages.yml").isFile());
        assertTrue(SellManager.getAPI().getItems().containsKey(NEW));
        TestServer.join(server, "erin");
        server.console("erin /market");
        assertFalse(server.player("erin").messages().isEmpty());
        server.console("give erin COAL 3");
        server.console("erin /market sell 7");
        // The new listing is found by its price of 7, which no seeded listing has.
        UUID sold = SellManager.getAPI().getItems().values().stream().filter(i -> i.getPrice() == 7).findFirst().orElseThrow().getItemUUID();
        UUID erin = server.player("erin").getUniqueId();
        // Nothing is stopped here, so the listing can only reach the file and erin's row through
        // periodic saving. An exception while reading either one counts as not saved yet, and the
        // loop keeps polling.
        TestServer.waitFor(() -> {
            try {
                return storage().contains(sold.toString()) && TestServer.rows(erin).get(0).contains(sold.toString());
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    @Order(2)
    void oldListingsExpireIntoTheSellersRecord() throws Exception {
        // ERINS can only be gone once its ten seconds have passed. awaitAsync then lets the
        // asynchronous writes of the sellers' records finish before carol's row is read.
        TestServer.waitFor(() -> !SellManager.getAPI().getItems().containsKey(OLD) && !SellManager.getAPI().getItems().containsKey(ERINS));
        server.awaitAsync();
        MarketUser carol = new Gson().fromJson(TestServer.rows(CAROL).get(0), MarketUser.class);
        assertEquals(Set.of(OLD, OLD_TOO), carol.getExpired().stream().map(MarketItem::getItemUUID).collect(Collectors.toSet()));
        // The two expired listings are no longer on carol's selling list.
        assertTrue(carol.getSellingItems().isEmpty());
        assertTrue(SellManager.getAPI().getItems().containsKey(NEW));
        assertTrue(SellManager.getAPI().getItems().containsKey(KEPT));
    }

    @Test
    @Order(3)
    void stopSavesPlayersAndListings() throws Exception {
        server.console("give erin BREAD 1");
        server.console("erin /market sell 2");
        UUID bread = SellManager.getAPI().getItems().entrySet().stream()
                .filter(e -> e.getValue().getPrice() == 2).findFirst().orElseThrow().getKey();
        // Stopping here, rather than in AfterAll, makes the stop-time save the one that writes
        // what is checked below.
        server.stop();
        assertTrue(storage().contains(bread.toString()));
        MarketUser erin = new Gson().fromJson(TestServer.rows(server.player("erin").getUniqueId()).get(0), MarketUser.class);
        assertTrue(erin.getSellingItems().contains(bread));
        // Erin's only expired entry is ERINS, which expired while she was online.
        assertEquals(List.of(ERINS), erin.getExpired().stream().map(MarketItem::getItemUUID).toList());
    }
}
