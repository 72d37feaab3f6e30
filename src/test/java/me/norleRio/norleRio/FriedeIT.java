/*
 * Integration tests that copy the built plugin jar into target/it/plugins, load it through Host
 * before each test, unload it after, and act as players by typed lines. All System.out output goes
 * into one shared buffer: told searches it for what a player, the broadcast or a hit was given,
 * and rows reads the friede table through MySQL. Each test starts after a filled-in config.yml is
 * written from the DB_HOST, DB_USER, DB_PASS and DB_NAME environment variables, the table is
 * emptied and the buffer is cleared.
 */
package me.norleRio.norleRio;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Host;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each job through the stand-in server, which loads the packaged jar, against the database in DB_HOST etc. */
class FriedeIT {
	/**
	 * Set as System.out once in install; start resets it after setup, so only a test's own
	 * messages are searched.
	 */
	static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	static final File plugins = new File("target/it/plugins");
	static final File config = new File(plugins, "norleRio/config.yml");

	@BeforeAll
	static void install() throws IOException {
		// UTF_8 matches the decoding in told, so texts with ö or § compare correctly.
		System.setOut(new PrintStream(out, true, UTF_8));
		plugins.mkdirs();
		// Needs the packaged jar from the build; REPLACE_EXISTING lets a rerun overwrite the
		// previous copy.
		Files.copy(new File("target/norleRio-1.0.jar").toPath(), new File(plugins, "norleRio.jar").toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	@BeforeEach
	void start() throws IOException {
		// Written before load so the plugin finds database values in config.yml when it is
		// enabled.
		fillInConfig();
		Host.load(plugins);
		// Runs on the connection opened during load and drops pairs left by earlier tests.
		MySQL.Update("DELETE FROM friede");
		// Drops the output printed while enabling.
		out.reset();
	}

	@AfterEach
	void stop() {
		Host.stop();
	}

	static void fillInConfig() throws IOException {
		config.getParentFile().mkdirs();
		// An unset variable is written as the text null, since concatenating a null String gives
		// "null".
		Files.writeString(config.toPath(), "Config:\n  Host: " + System.getenv("DB_HOST") + "\n  User: " + System.getenv("DB_USER")
				+ "\n  Password: " + System.getenv("DB_PASS") + "\n  DB: " + System.getenv("DB_NAME") + "\n");
	}

	static void type(String... lines) {
		for (String line : lines) {
			Host.type(line);
		}
	}

	static void peace(String requester, String acceptor) {
		// For example peace("anna", "bob") types "anna /friede bob" and then "bob /friede
		// annehmen".
		type(requester + " /friede " + acceptor, acceptor + " /friede annehmen");
	}

	static boolean told(String who, String text) {
		// who is a player name or the prefix Host or Server prints, such as hit or broadcast; any
		// earlier line since the last reset also matches.
		return out.toString(UTF_8).lines().anyMatch(line -> line.startsWith("[" + who + "] ") && line.contains(text));
	}

	static Set<String> rows() throws SQLException {
		Set<String> rows = new HashSet<>();
		ResultSet rs = MySQL.Query("SELECT player, friede FROM friede");
		while (rs.next()) {
			// Each row becomes "player,friede", so a stored pair shows as two rows, such as
			// anna,bob and bob,anna.
			rows.add(rs.getString(1) + "," + rs.getString(2));
		}
		// Closing the set also closes its statement, because Query set closeOnCompletion.
		rs.close();
		return rows;
	}

	@Test
	void firstStartWritesPlaceholdersAndFilledInConfigCreatesTable() throws Exception {
		// Dropping the table and deleting config.yml make the next load a first start.
		MySQL.Update("DROP TABLE friede");
		Host.stop();
		// Host.stop disables the plugin, which must close the shared connection.
		assertTrue(MySQL.con.isClosed());
		config.delete();
		Host.load(plugins);
		// split with limit -1 keeps trailing empty pieces, so n markers give n+1 pieces; for
		// example "a//Eintragen" splits into "a" and "", which counts as 1. Four markers are
		// expected.
		assertEquals(4, Files.readString(config.toPath()).split("//Eintragen", -1).length - 1);
		Host.stop();
		fillInConfig();
		Host.load(plugins);
		// rows needs the table to exist, so an empty set shows the filled-in config created it.
		assertEquals(Set.of(), rows());
	}

	@Test
	void helpPageNeedsPermission() {
		// Words after the name in a join line are permissions; carl joins without friede.exampler.
		type("join anna friede.exampler", "join carl", "anna /friede", "carl /friede");
		assertTrue(told("anna", "/friede auflösen [Player]"));
		assertTrue(told("carl", "Keine Rechte"));
		assertFalse(told("carl", "/friede annehmen"));
	}

	@Test
	void requestIsBroadcastAndANewerOneReplacesIt() throws SQLException {
		type("join anna friede.exampler", "join bob friede.exampler", "join carl friede.exampler", "anna /friede bob");
		assertTrue(told("broadcast", "Der Spieler anna"));
		assertTrue(told("bob", "anna hat dir eine friedens Anfrage geschickt"));
		// carl's newer request to bob replaces anna's, so bob's annehmen pairs him with carl only.
		peace("carl", "bob");
		assertEquals(Set.of("bob,carl", "carl,bob"), rows());
	}

	@Test
	void requestToOfflineNameOrPartnerIsRefused() {
		type("join anna friede.exampler", "join bob friede.exampler", "anna /friede dora");
		assertTrue(told("anna", "dora ist nicht online"));
		peace("anna", "bob");
		// A request to an existing partner is refused, and the usage line follows.
		type("anna /friede bob");
		assertTrue(told("anna", "bereits frieden"));
		assertTrue(told("anna", "/friede [player|annehmen|list|auflösen player]"));
	}

	@Test
	void acceptStoresPairAndTellsBoth() throws SQLException {
		type("join anna friede.exampler", "join bob friede.exampler");
		peace("anna", "bob");
		assertEquals(Set.of("anna,bob", "bob,anna"), rows());
		assertTrue(told("anna", "Du hast nun mit bob friede"));
		assertTrue(told("bob", "Du hast nun mit anna friede"));
	}

	@Test
	void acceptAfterRequesterLeftOrWithNoRequest() throws SQLException {
		// anna quits before bob accepts; the pair is stored anyway and only bob is told.
		type("join anna friede.exampler", "join bob friede.exampler", "anna /friede bob", "quit anna", "bob /friede annehmen");
		assertEquals(Set.of("anna,bob", "bob,anna"), rows());
		assertTrue(told("bob", "Du hast nun mit anna friede"));
		assertFalse(told("anna", "Du hast nun"));
		// After anna rejoins, annehmen with nothing pending is refused, and bob hitting anna is
		// still cancelled by the stored pair.
		type("join anna friede.exampler", "anna /friede annehmen", "hit bob anna");
		assertTrue(told("anna", "keine Friedens Anfrage"));
		assertTrue(told("hit", "cancelled"));
	}

	@Test
	void listShowsPartners() {
		type("join anna friede.exampler", "join bob friede.exampler");
		peace("anna", "bob");
		type("anna /friede list");
		assertTrue(told("anna", "List :§e ,bob"));
	}

	@Test
	void endingPeaceWithOnlinePartnerWaitsFiveSeconds() throws Exception {
		type("join anna friede.exampler", "join bob friede.exampler");
		peace("anna", "bob");
		type("anna /friede auflösen bob");
		assertTrue(told("anna", "In 5sek wird mit bob friede aufgelöst"));
		assertTrue(told("bob", "In 5sek wird mit anna friede aufgelöst"));
		// The pair must still be stored 4.5 s after the command and gone at 6 s, which leaves 0.5
		// s of slack on each side of the 5 s delay.
		Thread.sleep(4500);
		assertEquals(2, rows().size());
		Thread.sleep(1500);
		assertEquals(Set.of(), rows());
		assertTrue(told("anna", "Friede wurde mit bob aufgelöst"));
		assertTrue(told("bob", "Friede wurde mit anna aufgelöst"));
	}

	@Test
	void endingPeaceWithOfflinePartnerIsAtOnceAndNeedsPeaceAndAName() throws SQLException {
		type("join anna friede.exampler", "join bob friede.exampler");
		peace("anna", "bob");
		// With bob offline the pair is removed at once, with no delay.
		type("quit bob", "anna /friede auflösen bob");
		assertEquals(Set.of(), rows());
		assertTrue(told("anna", "Friede wurde mit bob aufgelöst"));
		// A second attempt finds no pair, and the command without a name gives the usage line.
		type("anna /friede auflösen bob", "anna /friede auflösen");
		assertTrue(told("anna", "Du hast mit bob kein Friede mehr"));
		assertTrue(told("anna", "/friede [player|annehmen|list|auflösen player]"));
	}

	@Test
	void joinCachesPartnersAndQuitDropsThem() {
		type("join anna friede.exampler", "join bob friede.exampler");
		peace("anna", "bob");
		// The rejoin must load anna's partners from the table into norleRio.friede, keyed by her
		// new Player object.
		type("quit anna", "join anna");
		Player anna = Bukkit.getServer().getPlayer("anna");
		assertEquals(List.of("bob"), norleRio.friede.get(anna));
		type("quit anna");
		// anna still refers to the Player from the rejoin, so this checks that quitting removes
		// that key.
		assertFalse(norleRio.friede.containsKey(anna));
	}

	@Test
	void hitOnPartnerIsCancelled() {
		type("join anna friede.exampler", "join Bob friede.exampler", "join carl");
		peace("anna", "Bob");
		type("hit anna Bob");
		assertTrue(told("hit", "cancelled"));
		assertTrue(told("anna", "Du hast mit Bob friede"));
		// Cleared so that only the second hit's result is searched.
		out.reset();
		type("hit anna carl");
		assertTrue(told("hit", "goes through"));
	}
}
