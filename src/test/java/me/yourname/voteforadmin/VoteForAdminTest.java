/*
 * Drives the VoteForAdmin plugin through a scripted Server and checks the exact text it prints.
 * JUnit builds a new instance per test, so each test gets a fresh Server and buffer, with the
 * plugin loaded beforehand. play feeds action lines and returns only their output, in which player
 * messages, broadcasts and console lines carry bracketed prefixes.
 */
package me.yourname.voteforadmin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Runs the plugin in the stand-in server, loaded from the build's output by its plugin.yml.
class VoteForAdminTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Constructing it also sets Bukkit's static server, which the Bukkit calls below reach.
     */
    private final Server server = new Server(new PrintStream(out, true, StandardCharsets.UTF_8));
    /**
     * The same logger that JavaPlugin.getLogger hands the plugin, since both look it up by the
     * class name.
     */
    private final Logger logger = Logger.getLogger(VoteForAdmin.class.getName());
    private final StreamHandler log = new StreamHandler(out, new SimpleFormatter());

    @BeforeEach
    void load() throws Exception {
        // Attached only during loading: the logger is global, so a handler left on would keep
        // writing into later tests' buffers.
        logger.addHandler(log);
        server.load("target/classes");
        logger.removeHandler(log);
        // StreamHandler buffers its output, so the enable message reaches out only after this
        // flush.
        log.flush();
    }

    private String play(String... lines) throws Exception {
        out.reset();
        for (String line : lines) server.handle(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    void enableIsLogged() {
        assertTrue(out.toString().contains("VoteForAdmin enabled."));
    }

    @Test
    void twoPayersStartARound() throws Exception {
        // Each player holds exactly the 1000000 the confirm menu shows, so one paid click leaves
        // 0.0.
        play("join Al 1000000", "join Bo 1000000");
        assertEquals("[Al] opens Xác nhận mở bình chọn: 3=GREEN_WOOL §aĐồng ý mở bình chọn (1000000.0$), 5=RED_WOOL §cHuỷ bỏ\n", play("Al /startvote"));
        assertTrue(play("Al click 3").matches("(?s)\\[console] Al balance 0.0\n.*Cần ít nhất 2.*"));
        assertTrue(play("Bo /startvote", "Bo click 3").matches("(?s).*Bo balance 0.0.*\\[broadcast] §eCuộc bình.*"));
    }

    @Test
    void confirmMenuBranches() throws Exception {
        play("join Op 0 op", "join Al 1000000", "Op /startvote debug");
        assertTrue(play("Op /startvote", "Op click 3").endsWith("[Op] §cBạn không có đủ tiền.\n[Op] closes Xác nhận mở bình chọn\n"));
        // The lookahead forbids any balance line, so a click during a running round is refused
        // before any money moves.
        assertTrue(play("Al /startvote", "Al click 3").matches("(?s)(?!.*balance).*đã bắt đầu rồi.*"));
        assertTrue(play("Op /startvote", "Op click 5").endsWith("[Op] §cBạn đã huỷ yêu cầu bình chọn.\n[Op] closes Xác nhận mở bình chọn\n"));
        // Slot 0 is empty, so the click prints nothing and the output ends with the menu line's
        // last item.
        assertTrue(play("Op /startvote", "Op click 0").endsWith("bỏ\n"));
    }

    @Test
    void aLoneRequestIsRefundedAfterFiveMinutesUnlessARoundStarts() throws Exception {
        play("join Al 2000000", "Al /startvote", "Al click 3", "Al /startvote", "Al click 3");
        // Nothing prints by 299 seconds; within the next second both payments come back as one
        // 2000000 deposit, the only balance line.
        assertEquals("", play("wait 299"));
        assertTrue(play("wait 1").matches("\\[console] Al balance 2000000.0\n.*hoàn lại.\n"));
        play("join Op 0 op", "Al /startvote", "Al click 3", "wait 150", "Op /startvote debug");
        assertFalse(play("wait 150").contains("hoàn lại"));
    }

    @Test
    void debugStartNeedsThePermission() throws Exception {
        play("join Op 0 op", "join Al 0");
        assertEquals("[broadcast] §a[DEBUG] Cuộc bình chọn admin đã bắt đầu!\n", play("Op /startvote debug"));
        assertTrue(play("Al /startvote debug").startsWith("[Al] opens Xác"));
    }

    @Test
    void voteMenuRecordsTheVote() throws Exception {
        play("join Op 0 op", "join Al 0");
        assertTrue(play("Al /voteadmin").contains("Chưa có"));
        play("Op /startvote debug");
        assertEquals("[Al] opens Vote for Admin: 0=PLAYER_HEAD §eOp, 1=PLAYER_HEAD §eAl\n", play("Al /voteadmin"));
        assertEquals("[Al] §aBạn đã vote cho Op làm admin!\n", play("Al click 0"));
    }

    @Test
    void countdownEndsWithTheWinnerCountedOnceAVoteMoves() throws Exception {
        play("join Op 0 op", "join Bo 0", "join Cy 0", "Op /startvote debug");
        // Op's vote moves from Bo to Cy, Bo votes Cy and Cy votes Bo, which leaves Cy with 2 of 3
        // votes, shown as 66%.
        play("Op /voteadmin", "Op click 1", "Op click 2", "Bo /voteadmin", "Bo click 2", "Cy /voteadmin", "Cy click 1");
        String round = play("wait 181");
        // Keeps only Op's title lines and pulls the seconds out of each, listing every countdown
        // mark.
        assertEquals("180 150 60 30 10 9 8 7 6 5 4 3 2 1", round.replaceAll("(?m)^(?!\\[Op] title).*\n", "").replaceAll(".*§e(\\d+) giây\n", "$1 ").trim());
        assertTrue(round.endsWith("kết thúc!\n[broadcast] §eCy đã được vote làm admin! (§a66%§e)\n[console] lp user Cy parent addtemp admin 2h\n"));
        play("Op /startvote debug", "Op /voteadmin", "Op click 1", "Op click 2", "Bo /voteadmin", "Bo click 1");
        assertFalse(play("wait 181").contains("admin!"));
    }

    @Test
    void stopEndsTheRoundAndItsRequests() throws Exception {
        play("join Op 0 op", "join Al 1000000", "Al /startvote", "Al click 3");
        assertTrue(play("Op /vote stop").contains("Không có cuộc"));
        play("Op /startvote debug");
        assertTrue(play("Al /vote stop").contains("không có quyền"));
        // The exact two lines show that 300 seconds pass with no refund for Al's request after the
        // stop.
        assertEquals("[broadcast] §cCuộc bình chọn admin đã bị hủy bởi Op.\n[Al] §cChưa có cuộc bình chọn nào đang diễn ra.\n",
                play("Op /vote stop", "wait 300", "Al /voteadmin"));
    }

    @Test
    void voteWithoutStopShowsTheUsage() throws Exception {
        play("join Al 0");
        assertEquals("[Al] /vote stop\n[Al] /vote stop\n", play("Al /vote", "Al /vote start"));
    }

    @Test
    void onlyThePluginsMenusAreLocked() throws Exception {
        play("join Op 0 op", "Op /startvote");
        assertTrue(server.click("Op", 5).isCancelled());
        play("Op /startvote debug", "Op /voteadmin");
        assertTrue(server.click("Op", 0).isCancelled());
        // Op is the only player, and this chest is not one of the plugin's menus.
        Bukkit.getOnlinePlayers().iterator().next().openInventory(Bukkit.createInventory(null, 9, "Chest"));
        assertFalse(server.click("Op", 0).isCancelled());
    }

    @Test
    void consoleCommandsDoNothing() {
        out.reset();
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "startvote debug");
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "vote");
        assertEquals("", out.toString());
    }
}
