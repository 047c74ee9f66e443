/*
 * Tracks who is online on a multiplayer server by sending "/list" and reading the chat reply, and
 * drives a reveal animation value for a list shown while a key is held. tick runs each frame: it
 * wipes session state when the multiplayer checks fail, drops a request that outlived its
 * deadline, decides whether to send a new request, and steps the animation. Chat lines must be
 * passed to onChatMessage, which only reacts while a request is pending; it recognises several
 * reply layouts, replaces the snapshot and registers a skin URL for each name. Matching is done on
 * text with color codes and leading [..] or (..) tags removed, while names are taken from text
 * that keeps the colors, so each entry remembers the color in effect before it. All of this state
 * lives in the one shared instance.
 */
package com.nortezo.animatedmenu.playerlist;

import com.nortezo.animatedmenu.animation.AnimationMath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_570;
import net.minecraft.client.Minecraft;

public final class TabPlayerListService {

    /**
     * The constructor is private, so every caller shares this instance through getInstance.
     */
    private static final TabPlayerListService INSTANCE = new TabPlayerListService();

    private static final String BETACRAFT_SKIN_BASE_URL = "http://s3.betacraft.uk:11705/MinecraftSkins/";
    /**
     * Minimum gap between two "/list" requests, counted from when the last one was sent.
     */
    private static final long REQUEST_COOLDOWN_MS = 2500L;
    /**
     * How long a sent request may wait for its reply before tick abandons it; a header-only line
     * re-arms it for the following names line.
     */
    private static final long RESPONSE_TIMEOUT_MS = 4500L;
    /**
     * While the list is shown, a snapshot older than this triggers a new request even without a
     * fresh key press.
     */
    private static final long SNAPSHOT_STALE_MS = 15000L;

    private static final Pattern COLOR_CODE_PATTERN = Pattern.compile("(?i)§[0-9A-FK-OR]");
    /**
     * One leading bracketed or parenthesised tag plus trailing spaces; normalizeMessage strips
     * these repeatedly.
     */
    private static final Pattern PREFIX_PATTERN = Pattern.compile("^(?:\\[[^\\]]+\\]|\\([^)]+\\))\\s*");
    /**
     * Accepts forms like "Online players (3): Alex, Bob" or "Players online: Alex"; group 1 is
     * everything after the colon.
     */
    private static final Pattern LIST_LINE_PATTERN = Pattern.compile("(?i)^(?:(?:connected|online)\\s+players?|players?\\s+online)\\s*(?:\\(\\d+\\))?\\s*:\\s*(.*)$");
    /**
     * Forms like "There are 2 of 20 players online: Alex, Bob"; group 1 is the count and group 2
     * the names.
     */
    private static final Pattern HEADER_WITH_NAMES_PATTERN = Pattern.compile("(?i)^there\\s+(?:are|is)\\s+(\\d+)\\b.*?players?\\s+online\\s*:\\s*(.*)$");
    /**
     * A count with no colon and an optional final period, meaning the names come on a later line.
     */
    private static final Pattern HEADER_ONLY_PATTERN = Pattern.compile("(?i)^there\\s+(?:are|is)\\s+(\\d+)\\b.*?players?\\s+online\\.?$");
    private static final Pattern NONE_LINE_PATTERN = Pattern.compile("(?i)^(?:no\\s+players?(?:\\s+are)?\\s+online|none\\s+online|nobody\\s+online)\\.?$");
    /**
     * Anchored whole-string check for 2 to 16 letters, digits or underscores; the unanchored twin
     * below finds such runs inside a token.
     */
    private static final Pattern USERNAME_PATTERN = Pattern.compile("^[A-Za-z0-9_]{2,16}$");
    private static final Pattern USERNAME_SEARCH_PATTERN = Pattern.compile("[A-Za-z0-9_]{2,16}");
    /**
     * Header words that also fit the username shape; they are compared lower-cased and never
     * accepted as names.
     */
    private static final Set<String> STOP_WORDS = Set.of(
            "connected", "online", "players", "player", "there", "are", "is",
            "out", "of", "maximum", "max", "none", "nobody", "no"
    );

    private final List<PlayerEntry> snapshot = new ArrayList<PlayerEntry>();
    /**
     * Read-only view of the same list, so a reference from getPlayers sees every later
     * applySnapshot.
     */
    private final List<PlayerEntry> snapshotView = Collections.unmodifiableList(snapshot);
    /**
     * Skin URLs already passed to method_1094, so each is registered once per session and can be
     * released on reset.
     */
    private final Set<String> requestedSkinUrls = new HashSet<String>();

    private boolean hasSnapshot;
    private boolean awaitingResponse;
    private boolean waitingForNamesLine;
    /**
     * -1 means no count is known; a positive value caps how many names a reply may yield.
     */
    private int expectedCount = -1;
    private long awaitingUntilMs;
    private long lastRequestMs;
    private long lastSnapshotMs;
    private boolean tabHeldLastFrame;
    private float revealProgress;
    /**
     * Stays -1 until the first animation frame, which getDeltaSeconds treats as a fixed 1/60 s
     * step.
     */
    private long lastAnimationNanos = -1L;

    private TabPlayerListService() {
    }

    public static TabPlayerListService getInstance() {
        return INSTANCE;
    }

    /**
     * The list counts as shown only when the multiplayer checks pass, the key is held and
     * field_2816 is null.
     */
    public void tick(Minecraft minecraft, boolean tabHeld) {
        boolean multiplayerReady = minecraft != null
                && minecraft.field_2806 != null
                && minecraft.method_2145() != null
                && minecraft.method_2138();

        boolean shouldShow = multiplayerReady && tabHeld && minecraft.field_2816 == null;
        long now = System.currentTimeMillis();

        // Without a session, snapshot, timers and registered skins are all dropped so a later
        // session starts empty, while the reveal keeps easing toward hidden.
        if (!multiplayerReady) {
            resetSessionState(minecraft);
            updateReveal(false);
            tabHeldLastFrame = false;
            return;
        }

        // Clearing an expired request lets shouldRequest fire again, still subject to the
        // cooldown.
        if (awaitingResponse && now > awaitingUntilMs) {
            clearPendingRequest();
        }

        // True only on the first shown frame after a frame that was not shown.
        boolean justPressed = shouldShow && !tabHeldLastFrame;
        if (shouldShow && shouldRequest(now, justPressed)) {
            requestList(minecraft, now);
        }

        updateReveal(shouldShow);
        tabHeldLastFrame = shouldShow;
    }

    public boolean onChatMessage(String rawMessage) {
        // With no client, parsing still runs but registerOnlinePlayer returns early, so no skins
        // are registered.
        return onChatMessage(null, rawMessage);
    }

    public boolean onChatMessage(Minecraft minecraft, String rawMessage) {
        // Returns true only when the line was taken as part of the pending reply. The checks run
        // in a fixed order, and the names-line fallback comes last so any recognised header or
        // none line is handled first.
        if (!awaitingResponse || rawMessage == null || rawMessage.isEmpty()) {
            return false;
        }

        String normalized = normalizeMessage(rawMessage);
        String rawCore = stripPrefixesKeepingColors(rawMessage);
        // A line made only of color codes or tags normalises to empty and is not consumed.
        if (normalized.isEmpty()) {
            return false;
        }

        long now = System.currentTimeMillis();

        Matcher listMatcher = LIST_LINE_PATTERN.matcher(normalized);
        if (listMatcher.matches()) {
            // expectedCount is -1 here unless a header-only line came first, so the names are
            // usually uncapped.
            List<PlayerEntry> players = parsePlayers(extractRawNamesSection(rawCore), expectedCount);
            applySnapshot(players, now);
            primePlayerSkins(minecraft, players);
            clearPendingRequest();
            return true;
        }

        Matcher headerWithNames = HEADER_WITH_NAMES_PATTERN.matcher(normalized);
        if (headerWithNames.matches()) {
            // The header count caps the names: "There are 2 players online: Alex, Bob, Cat" keeps
            // Alex and Bob and stops. An overflowing count becomes -1, meaning no cap.
            int headerCount = parseCount(headerWithNames.group(1));
            List<PlayerEntry> players = parsePlayers(extractRawNamesSection(rawCore), headerCount);
            applySnapshot(players, now);
            primePlayerSkins(minecraft, players);
            clearPendingRequest();
            return true;
        }

        Matcher headerOnly = HEADER_ONLY_PATTERN.matcher(normalized);
        if (headerOnly.matches()) {
            expectedCount = parseCount(headerOnly.group(1));
            // A zero count, or -1 from an overflowing number, completes the request at once with
            // an empty list.
            if (expectedCount <= 0) {
                applySnapshot(Collections.<PlayerEntry>emptyList(), now);
                clearPendingRequest();
                return true;
            }

            // Names arrive on a following chat line.
            waitingForNamesLine = true;
            awaitingUntilMs = now + RESPONSE_TIMEOUT_MS;
            return true;
        }

        if (NONE_LINE_PATTERN.matcher(normalized).matches()) {
            applySnapshot(Collections.<PlayerEntry>emptyList(), now);
            clearPendingRequest();
            return true;
        }

        // Any other line is tried as a bare names line; if it gives no valid names it is not
        // consumed and waiting continues until the deadline.
        if (waitingForNamesLine) {
            List<PlayerEntry> names = parsePlayers(rawCore, expectedCount);
            if (!names.isEmpty()) {
                applySnapshot(names, now);
                primePlayerSkins(minecraft, names);
                clearPendingRequest();
                return true;
            }
        }

        return false;
    }

    public float getRevealProgress() {
        return revealProgress;
    }

    public String getTitle() {
        if (!hasSnapshot) {
            return "Online Players";
        }
        // The count appears only after at least one reply has been applied.
        return "Online Players (" + snapshot.size() + ")";
    }

    public boolean hasSnapshot() {
        return hasSnapshot;
    }

    public boolean isAwaitingResponse() {
        return awaitingResponse;
    }

    public List<PlayerEntry> getPlayers() {
        return snapshotView;
    }
    public void registerOnlinePlayer(Minecraft minecraft, String playerName) {
        if (minecraft == null || minecraft.field_2814 == null || playerName == null) {
            return;
        }

        String trimmed = playerName.trim();
        // Names that don't fit the username shape after trimming are skipped, so tags or stray
        // words never reach the skin loader.
        if (!USERNAME_PATTERN.matcher(trimmed).matches()) {
            return;
        }

        String skinUrl = getSkinUrl(trimmed);
        // The set's add result makes method_1094 run at most once per URL until resetSessionState
        // clears it.
        if (requestedSkinUrls.add(skinUrl)) {
            minecraft.field_2814.method_1094(skinUrl, new class_570());
        }
    }

    public String getSkinUrl(String playerName) {
        // The name is appended unescaped, so callers pass names already checked against
        // USERNAME_PATTERN.
        return BETACRAFT_SKIN_BASE_URL + playerName + ".png";
    }

    private void requestList(Minecraft minecraft, long now) {
        minecraft.field_2806.method_137("/list");
        lastRequestMs = now;
        awaitingResponse = true;
        // Per-reply state is reset so a count from an earlier header cannot cap the new reply.
        waitingForNamesLine = false;
        expectedCount = -1;
        awaitingUntilMs = now + RESPONSE_TIMEOUT_MS;
    }

    /**
     * Example: snapshot at 10 000 ms and a key press at 10 800 ms gives 800, not over 1000, and
     * not stale, so no request; the same press at 11 500 ms requests, provided the last request
     * was 2500 ms or more ago.
     */
    private boolean shouldRequest(long now, boolean justPressed) {
        if (awaitingResponse) {
            return false;
        }
        if (now - lastRequestMs < REQUEST_COOLDOWN_MS) {
            return false;
        }
        if (!hasSnapshot) {
            return true;
        }
        if (justPressed && now - lastSnapshotMs > 1000L) {
            return true;
        }
        return now - lastSnapshotMs > SNAPSHOT_STALE_MS;
    }

    private void resetSessionState(Minecraft minecraft) {
        snapshot.clear();
        hasSnapshot = false;
        lastSnapshotMs = 0L;
        lastRequestMs = 0L;
        clearPendingRequest();
        releaseAllRequestedSkins(minecraft);
    }

    private void clearPendingRequest() {
        awaitingResponse = false;
        waitingForNamesLine = false;
        expectedCount = -1;
        awaitingUntilMs = 0L;
    }

    /**
     * Entries are copied in, so the caller's list is not kept.
     */
    private void applySnapshot(List<PlayerEntry> names, long now) {
        snapshot.clear();
        snapshot.addAll(names);
        hasSnapshot = true;
        lastSnapshotMs = now;
    }

    private void primePlayerSkins(Minecraft minecraft, List<PlayerEntry> players) {
        if (players == null || players.isEmpty()) {
            return;
        }

        for (PlayerEntry player : players) {
            if (player != null) {
                registerOnlinePlayer(minecraft, player.getName());
            }
        }
    }

    /**
     * method_1102 runs for each URL only when the client and field_2814 exist; the set is cleared
     * either way.
     */
    private void releaseAllRequestedSkins(Minecraft minecraft) {
        if (requestedSkinUrls.isEmpty()) {
            return;
        }

        if (minecraft != null && minecraft.field_2814 != null) {
            for (String url : requestedSkinUrls) {
                minecraft.field_2814.method_1102(url);
            }
        }

        requestedSkinUrls.clear();
    }

    /**
     * Semicolons and bars become commas; if any comma remains tokens are split on commas,
     * otherwise on whitespace. Example: "§aAlex, §cBob §7Cat" gives tokens "§aAlex" and "§cBob
     * §7Cat"; the second yields only Cat, shown as "§7Cat".
     */
    private List<PlayerEntry> parsePlayers(String rawNames, int maximumPlayers) {
        if (rawNames == null || rawNames.isEmpty()) {
            return Collections.emptyList();
        }

        String prepared = rawNames
                .replace(';', ',')
                .replace('|', ',')
                .trim();

        String normalizedSection = normalizeMessage(prepared);
        // A section that is itself a none phrase gives an empty list instead of picking words out
        // of it.
        if (prepared.isEmpty() || normalizedSection.isEmpty() || NONE_LINE_PATTERN.matcher(normalizedSection).matches()) {
            return Collections.emptyList();
        }

        String[] tokens = prepared.contains(",") ? prepared.split("\\s*,\\s*") : prepared.split("\\s+");
        LinkedHashMap<String, PlayerEntry> names = new LinkedHashMap<String, PlayerEntry>();
        String activeColor = "";

        for (String rawToken : tokens) {
            if (rawToken == null || rawToken.isEmpty()) {
                continue;
            }

            // The candidate sees the color carried in from earlier tokens; only afterwards is that
            // color advanced by this token's codes, so the next token inherits the last color set
            // here.
            TokenCandidate candidate = findPlayerInToken(rawToken, activeColor);
            activeColor = updateColorFromCodes(rawToken, activeColor);
            if (candidate == null) {
                continue;
            }

            String token = candidate.name;
            String lowered = token.toLowerCase(Locale.ROOT);
            if (STOP_WORDS.contains(lowered) || !USERNAME_PATTERN.matcher(token).matches()) {
                continue;
            }

            String displayName = candidate.colorCode.isEmpty() ? token : candidate.colorCode + token;
            // Keys are lower-cased, so duplicates differing only in case keep the first spelling
            // and position.
            names.putIfAbsent(lowered, new PlayerEntry(token, displayName));
            // A cap of zero or less means unlimited.
            if (maximumPlayers > 0 && names.size() >= maximumPlayers) {
                break;
            }
        }

        return new ArrayList<PlayerEntry>(names.values());
    }

    /**
     * Builds a copy without each § and the character after it, plus a map from copied index back
     * to raw index, so the color at the chosen name can be read from the raw text. A lone trailing
     * § stays in the copy.
     */
    private TokenCandidate findPlayerInToken(String rawToken, String inheritedColor) {
        StringBuilder strippedBuilder = new StringBuilder(rawToken.length());
        List<Integer> rawIndexByStrippedIndex = new ArrayList<Integer>(rawToken.length());

        for (int i = 0; i < rawToken.length(); ++i) {
            char character = rawToken.charAt(i);
            if (character == '§' && i + 1 < rawToken.length()) {
                ++i;
                continue;
            }

            strippedBuilder.append(character);
            rawIndexByStrippedIndex.add(i);
        }

        String stripped = strippedBuilder.toString();
        Matcher matcher = USERNAME_SEARCH_PATTERN.matcher(stripped);
        TokenCandidate selected = null;

        // The last valid name in the token wins.
        while (matcher.find()) {
            String name = matcher.group();
            String lowered = name.toLowerCase(Locale.ROOT);
            if (STOP_WORDS.contains(lowered) || !USERNAME_PATTERN.matcher(name).matches()) {
                continue;
            }

            int strippedStart = matcher.start();
            // Falls back to index 0, which means only the inherited color applies.
            int rawStart = strippedStart >= 0 && strippedStart < rawIndexByStrippedIndex.size()
                    ? rawIndexByStrippedIndex.get(strippedStart)
                    : 0;
            String colorAtName = getActiveColorBefore(rawToken, rawStart, inheritedColor);
            selected = new TokenCandidate(name, colorAtName);
        }

        return selected;
    }

    /**
     * Replays § pairs that lie wholly before endExclusive: 0-9 and a-f set the color, r clears it,
     * and other codes such as k-o leave it unchanged.
     */
    private String getActiveColorBefore(String rawToken, int endExclusive, String initialColor) {
        String color = initialColor == null ? "" : initialColor;
        int scanLimit = Math.max(0, Math.min(endExclusive, rawToken.length()));

        for (int i = 0; i < scanLimit - 1; ++i) {
            if (rawToken.charAt(i) != '§') {
                continue;
            }

            char code = Character.toLowerCase(rawToken.charAt(i + 1));
            if ((code >= '0' && code <= '9') || (code >= 'a' && code <= 'f')) {
                color = "§" + code;
            } else if (code == 'r') {
                color = "";
            }

            ++i;
        }

        return color;
    }

    /**
     * Same color rules applied across the whole value, returning the color in effect after its
     * last code.
     */
    private String updateColorFromCodes(String value, String currentColor) {
        for (int i = 0; i < value.length() - 1; ++i) {
            if (value.charAt(i) != '§') {
                continue;
            }

            char code = Character.toLowerCase(value.charAt(i + 1));
            if ((code >= '0' && code <= '9') || (code >= 'a' && code <= 'f')) {
                currentColor = "§" + code;
            } else if (code == 'r') {
                currentColor = "";
            }
            ++i;
        }

        return currentColor;
    }

    private String normalizeMessage(String message) {
        // Example: "§7[Server] (Info) Online players: Alex" becomes "Online players: Alex".
        String normalized = COLOR_CODE_PATTERN.matcher(message).replaceAll("").trim();
        while (true) {
            Matcher matcher = PREFIX_PATTERN.matcher(normalized);
            if (!matcher.find()) {
                return normalized;
            }

            normalized = normalized.substring(matcher.end()).trim();
        }
    }

    /**
     * Like normalizeMessage but § codes after the tags survive; codes before or inside a removed
     * tag go with it.
     */
    private String stripPrefixesKeepingColors(String message) {
        String remaining = message.trim();
        while (true) {
            int prefixEnd = findLeadingPrefixEnd(remaining);
            if (prefixEnd < 0) {
                return remaining;
            }

            remaining = remaining.substring(prefixEnd).trim();
        }
    }

    // Returns the index just past a leading [..] or (..) group, skipping color codes, or -1.
    private int findLeadingPrefixEnd(String value) {
        int index = 0;
        while (index < value.length()) {
            char character = value.charAt(index);
            if (Character.isWhitespace(character)) {
                ++index;
                continue;
            }

            if (character != '§' || index + 1 >= value.length()) {
                break;
            }

            index += 2;
        }

        if (index >= value.length()) {
            return -1;
        }

        char open = value.charAt(index);
        char close;
        if (open == '[') {
            close = ']';
        } else if (open == '(') {
            close = ')';
        } else {
            return -1;
        }

        int cursor = index + 1;
        while (cursor < value.length()) {
            char character = value.charAt(cursor);
            if (character == '§' && cursor + 1 < value.length()) {
                cursor += 2;
                continue;
            }

            if (character == close) {
                ++cursor;
                while (cursor < value.length() && Character.isWhitespace(value.charAt(cursor))) {
                    ++cursor;
                }
                return cursor;
            }

            ++cursor;
        }

        return -1;
    }

    private String extractRawNamesSection(String value) {
        // Only the first colon splits, so a colon left in a tag that was not stripped would cut
        // the names section early.
        int separatorIndex = value.indexOf(':');
        if (separatorIndex >= 0) {
            return value.substring(separatorIndex + 1).trim();
        }
        return value.trim();
    }

    private int parseCount(String number) {
        try {
            // The patterns only capture digits, so this fails only when the number overflows an
            // int.
            return Integer.parseInt(number);
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    private void updateReveal(boolean targetVisible) {
        float target = targetVisible ? 1.0F : 0.0F;
        // Eases toward the target with a frame-rate independent factor, using 0.14 when opening
        // and 0.10 when closing.
        float blend = AnimationMath.smoothFactor(getDeltaSeconds(), targetVisible ? 0.14F : 0.10F);
        revealProgress += (target - revealProgress) * blend;
        // Snaps once within 0.001 so the value actually reaches exactly 0 or 1.
        if (Math.abs(target - revealProgress) < 0.001F) {
            revealProgress = target;
        }
    }

    private float getDeltaSeconds() {
        long now = System.nanoTime();
        if (lastAnimationNanos <= 0L) {
            lastAnimationNanos = now;
            return 1.0F / 60.0F;
        }

        // Negative gaps become 0 and long gaps are capped at 0.25 s, so a stall does not jump the
        // animation straight to its end.
        long elapsedNanos = Math.max(0L, now - lastAnimationNanos);
        lastAnimationNanos = now;
        return Math.min(0.25F, elapsedNanos / 1_000_000_000.0F);
    }

    /**
     * name is the plain username; displayName is the same name prefixed by the color code in
     * effect before it, if any. Only the parser creates entries.
     */
    public static final class PlayerEntry {

        private final String name;
        private final String displayName;

        private PlayerEntry(String name, String displayName) {
            this.name = name;
            this.displayName = displayName;
        }

        public String getName() {
            return name;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    private static final class TokenCandidate {

        private final String name;
        private final String colorCode;

        private TokenCandidate(String name, String colorCode) {
            this.name = name;
            // A null color becomes empty, so callers can test isEmpty without a null check.
            this.colorCode = colorCode == null ? "" : colorCode;
        }
    }
}
