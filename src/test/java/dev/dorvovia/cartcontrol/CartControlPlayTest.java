/*
 * Runs the whole program end to end: play starts a second JVM with the test's class path and the
 * temporary world file, writes the given lines to its input and returns everything it printed.
 * Checks mostly go through assertInOrder, so the expected text must appear in sequence among any
 * other output. A test that plays twice shares one world file between the two runs.
 */
package dev.dorvovia.cartcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test starts the program as the README does, types lines and reads what it prints. */
class CartControlPlayTest {
    /**
     * A cart at rest with default settings; the world-file test uses replace to change one number
     * in it.
     */
    private static final String DEFAULTS =
            "[有効] 現在 0.00 block/s | 最高 32.00 block/s | 加速度 4.00 block/s² | 制動 8.00 block/s² | 抵抗 6.00 %/s";
    /**
     * Includes the '| ' that printScreen adds and the colour suffix that StringWidget adds, so
     * only the drawn error line matches.
     */
    private static final String INVALID = "| Enter numbers from 0 to each maximum. (#ff5555)";

    @TempDir
    Path dir;

    private String play(String... lines) throws IOException {
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.neoforged.fml.startup.Launcher",
                world().toString()).redirectErrorStream(true).start();
        // Closing the stream sends end of input, which ends the program's read loop, so the
        // process exits and the read below returns.
        try (OutputStream input = process.getOutputStream()) {
            input.write(String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        }
        // Stderr is merged in and the exit code is not checked, so failures show only as missing
        // text.
        return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private Path world() {
        return dir.resolve("world.json");
    }

    /**
     * Each search starts after the previous match, so a piece listed twice must occur twice.
     */
    private static void assertInOrder(String output, String... expected) {
        int from = 0;
        for (String text : expected) {
            int found = output.indexOf(text, from);
            assertTrue(found >= 0, "no '" + text + "' after " + from + " in:\n" + output);
            from = found + text.length();
        }
    }

    @Test
    void showPrintsTheDefaultsAndAttachesNothing() throws IOException {
        // The saved '{}' shows that showing the status attached nothing.
        assertInOrder(play("/cartcontrol", "/cartcontrol show", "save"), DEFAULTS, DEFAULTS, "saved");
        assertEquals("{}", Files.readString(world()));
    }

    @Test
    void enableAndDisableAnswerWithTheStatus() throws IOException {
        assertInOrder(play("/cartcontrol disable", "/cartcontrol enable"), "CartControlを無効にしました。",
                "CartControl [無効]", "CartControlを有効にしました。", "CartControl [有効]");
    }

    @Test
    void setStoresEachValueAndRefusesOneOutOfRange() throws IOException {
        // The argument parser refuses 600 before the command runs, so the top speed stays 100.
        assertInOrder(play("/cartcontrol set maxspeed 100", "/cartcontrol set acceleration 2",
                        "/cartcontrol set braking 3", "/cartcontrol set resistance 4", "/cartcontrol set maxspeed 600",
                        "/cartcontrol"), "最高速度を変更しました。", "加速度を変更しました。", "制動力を変更しました。", "速度抵抗を変更しました。",
                "最高 100.00 block/s | 加速度 2.00 block/s² | 制動 3.00 block/s² | 抵抗 4.00",
                "error: Double must not be more than 512.0, found 600.0", "最高 100.00 block/s");
    }

    @Test
    void resetRestoresTheDefaults() throws IOException {
        assertInOrder(play("/cartcontrol set braking 50", "/cartcontrol reset"), "初期値に戻しました。", DEFAULTS);
    }

    @Test
    void refusesTheConsoleAndAPlayerNotRiding() throws IOException {
        assertInOrder(play("console cartcontrol show", "dismount", "/cartcontrol set maxspeed 1"),
                "error: A player is required", "error: 設定するトロッコに乗った状態で実行してください。");
    }

    @Test
    void drivingPushesAlongTheFacingBrakesToZeroAndLeavesDisabledCarts() throws IOException {
        // At 6 %/s resistance a coasting cart keeps 94% of its speed each second: 3.88 × 0.94 =
        // 3.65 with both keys held, then 3.65 × 0.94 = 3.43 with none, so holding both neither
        // pushes nor brakes.
        assertInOrder(play("tick 20 forward", "tick 20 both", "tick 20", "tick 20 back", "save",
                        "/cartcontrol disable", "tick 20 forward"), "0.00 0.00 1.86, 3.88 block/s", "3.65 block/s",
                "3.43 block/s", "0.00 block/s", "saved", "0.00 block/s");
        // Driving an enabled cart stores its settings, the default top speed included.
        assertTrue(Files.readString(world()).contains("\"max_speed\": 32.0"));
    }

    @Test
    void enabledCartsUseTheirOwnTopSpeed() throws IOException {
        // Lowering the top speed to 20 brings a 62.16 block/s cart down to 20.00 within 20 ticks.
        assertInOrder(play("/cartcontrol set acceleration 64", "/cartcontrol set maxspeed 512", "tick 20 forward",
                        "/cartcontrol set maxspeed 20", "tick 20 forward", "/cartcontrol disable", "tick 1"),
                "62.16 block/s", "20.00 block/s", "8.00 block/s");
    }

    @Test
    void enabledCartsUseTheirOwnResistance() throws IOException {
        // Resistance 100 keeps nothing per tick, so one tick stops the cart; water slows even a
        // cart with zero resistance.
        assertInOrder(play("/cartcontrol set resistance 0", "tick 20 forward", "tick 20", "water on", "tick 20",
                        "water off", "/cartcontrol set resistance 100", "tick 1", "/cartcontrol set resistance 0",
                        "tick 20 forward", "/cartcontrol disable", "tick 1"),
                "4.00 block/s", "4.00 block/s", "1.43 block/s", "0.00 block/s", "4.00 block/s", "3.92 block/s");
    }

    @Test
    void poweredRailsAreIgnoredOnlyByEnabledCarts() throws IOException {
        // Once disabled, the cart slows on unpowered rail and speeds up on powered rail.
        assertInOrder(play("/cartcontrol set resistance 0", "tick 20 forward", "track powered", "tick 5",
                        "track unpowered", "tick 5", "/cartcontrol disable", "tick 1", "track powered", "tick 1"),
                "4.00 block/s", "4.00 block/s", "4.00 block/s", "1.96 block/s", "3.10 block/s");
    }

    @Test
    void settingsAreKeptInTheWorldFile() throws IOException {
        play("/cartcontrol set maxspeed 100", "/cartcontrol disable", "save");
        assertInOrder(play("/cartcontrol"), "[無効] 現在 0.00 block/s | 最高 100.00 block/s | 加速度 4.00");
        // Only the braking field's 8.00 occurs in DEFAULTS, so replace changes just that field;
        // fields missing from the file load as defaults.
        Files.writeString(world(), "{\"1\": {\"cartcontrol:cart_settings\": {\"braking\": 50}}}");
        assertInOrder(play("/cartcontrol"), DEFAULTS.replace("8.00", "50.00"));
    }

    @Test
    void keyGOpensTheScreenFilledWithTheDefaults() throws IOException {
        // Joined with the printScreen prefix, the entries must print as consecutive lines; the
        // empty entry is a line with no text.
        assertInOrder(play("key G", "save"), String.join("\n| ", "| CartControl Settings", "[CartControl: ON]",
                "Top speed (0-512 block/s)", "32", "Acceleration (0-64 block/s²)", "4", "Braking (0-128 block/s²)", "8",
                "Resistance (0-100 %/s)", "6", "Presets", "[32]", "[128]", "[512]", "", "[Save]", "[Reset]", "[Cancel]"));
        assertEquals("{}", Files.readString(world()));
    }

    @Test
    void keyGShowsNotRidingAndIsDroppedWhileAScreenIsOpen() throws IOException {
        // The last press leaves the open screen and its typed 50 in place.
        assertInOrder(play("dismount", "key G", "mount", "key G", "type 1 50", "key G"),
                "[overlay] Ride a minecart first.", "(no screen)", "| 50", "| 50");
    }

    @Test
    void screenTogglesFiltersFillsPresetsResetsAndCancels() throws IOException {
        // The field refuses 12a and 1.2.3, leaving 32; Cancel sends nothing, so braking stays 20.
        assertInOrder(play("/cartcontrol set braking 20", "key G", "click CartControl", "type 1 12a", "type 1 1.2.3",
                        "type 2 0.5", "click 128", "click Reset", "click Cancel", "/cartcontrol"),
                "[CartControl: OFF]", "block/s)\n| 32\n", "block/s)\n| 32\n", "| 0.5", "block/s)\n| 128\n",
                "[CartControl: ON]", "block/s)\n| 32\n", "block/s²)\n| 4\n", "block/s²)\n| 8\n",
                "(no screen)", "制動 20.00");
    }

    @Test
    void saveSendsTheSettingsToTheRiddenCart() throws IOException {
        // Reopening fills the screen from the cart's stored settings.
        assertInOrder(play("key G", "click CartControl", "type 1 512", "type 2 0.25", "click Save", "/cartcontrol",
                        "key G"), "[overlay] Settings saved.", "(no screen)",
                "[無効] 現在 0.00 block/s | 最高 512.00 block/s | 加速度 0.25", "[CartControl: OFF]", "| 512\n");
    }

    @Test
    void saveRefusesAnEmptyDotOrTooLargeField() throws IOException {
        // '.' passes the field's filter but not Save; 100.5 exceeds the resistance limit of 100.
        String output = play("key G", "type 1", "click Save", "type 1 .", "click Save", "type 1 32", "type 4 100.5",
                "click Save");
        assertInOrder(output, "| top speed\n", INVALID, "| .\n", "| 100.5\n", INVALID);
        assertFalse(output.contains("Settings saved"));
    }

    @Test
    void serverRefusesSettingsWhenTheSenderRidesNoCart() throws IOException {
        // A Save pressed after dismounting attaches nothing, so the world saves '{}'.
        assertInOrder(play("key G", "dismount", "click Save", "mount", "save"),
                "[overlay] Ride a minecart first.", "saved");
        assertEquals("{}", Files.readString(world()));
    }
}
