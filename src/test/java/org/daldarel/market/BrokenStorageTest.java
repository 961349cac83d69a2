/*
 * Starts the server over a storage.db whose text is not valid JSON. It checks that the plug-in
 * ends up disabled and that stopping the server leaves the file's contents exactly as they were.
 */
package org.daldarel.market;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** A start whose storage.db cannot be read. */
class BrokenStorageTest {

    @TempDir
    File serverDir;

    @Test
    void anUnreadableStorageDisablesThePluginAndIsKept() throws Exception {
        File storage = new File(serverDir, "plugins/Market/storage.db");
        storage.getParentFile().mkdirs();
        // The JSON breaks off after an unquoted word, so parsing it has to fail.
        Files.writeString(storage.toPath(), "{\"items\":{broken");
        StandInServer server = StandInServer.start(serverDir);
        assertFalse(server.plugin().isEnabled());
        server.stop();
        assertEquals("{\"items\":{broken", Files.readString(storage.toPath()));
    }
}
