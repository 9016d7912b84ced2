// Stand-in for the Tranz server, which cannot be had: a small working replacement of its one endpoint with in-memory state.
// Run: javac -d out TranzServer.java && java -cp out [-Dtranz.latest="VERSION|URL"] TranzServer [PORT]
// and point the phone's http.proxyHost/http.proxyPort at 127.0.0.1:PORT.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

public class TranzServer {

    static final int PIECE = 11024;
    static final long ONLINE_MS = 30_000;

    static final class User {
        final String mob;
        String name, country, device;
        final Set<String> friends = new LinkedHashSet<>();
        Set<String> phonebook = new HashSet<>();
        final LinkedList<Entry> inbox = new LinkedList<>();
        List<Entry> shown = List.of();
        final Deque<String> signals = new ArrayDeque<>();
        long lastPoll;
        User(String mob) { this.mob = mob; }
    }

    /** kind '~' is a request status (row = file name), 'R' a request for one of the user's files, 'O' a file offered to the user, '%' a friend request; others are plain rows. */
    static final class Entry {
        final char kind;
        final String row, from;
        final int file;
        int tid, status;
        Entry(char kind, String row, String from, int file, int tid, int status) {
            this.kind = kind; this.row = row; this.from = from; this.file = file; this.tid = tid; this.status = status;
        }
        String render() { return kind == '~' ? "~" + status + "|" + row : row; }
    }

    /** kind 'S' shout, 'A' file added, 'F' shout about a file. */
    record Post(char kind, String author, String text, String fileName, String owner, int fileId) {}

    static final class FileRec {
        final int id;
        final String owner, local;
        String name;
        final long size;
        final byte[] thumb;
        FileRec(int id, String owner, String name, long size, String local, byte[] thumb) {
            this.id = id; this.owner = owner; this.name = name; this.size = size; this.local = local; this.thumb = thumb;
        }
    }

    static final class Rcpt { boolean accepted, sent, done, cancelled; }

    static final class Transfer {
        final int id;
        final String sender, name, local;
        final long size;
        final byte[] thumb;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        int pieces;
        boolean complete, cancelled;
        final Map<String, Rcpt> to = new LinkedHashMap<>();
        Transfer(int id, String sender, String name, long size, String local, byte[] thumb) {
            this.id = id; this.sender = sender; this.name = name; this.size = size; this.local = local; this.thumb = thumb;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> pending = new HashSet<>();
    private final LinkedList<Post> feed = new LinkedList<>();
    private final TreeMap<Integer, FileRec> files = new TreeMap<>();
    private final TreeMap<Integer, Transfer> transfers = new TreeMap<>();
    private final List<String> reports = new ArrayList<>(), mails = new ArrayList<>(), invites = new ArrayList<>();
    private final Random random = new Random();
    private int nextFile = 1, nextTransfer = 1;
    private String latestVersion, latestUrl;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public TranzServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        server.setExecutor(executor);
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void exchange(HttpExchange ex) throws IOException {
        try (ex) {
            String reply = "!";
            int status = 404;
            try {
                if (ex.getRequestURI().getPath().endsWith("/app/m2m.php")) {
                    reply = post(new String(ex.getRequestBody().readAllBytes(), ISO_8859_1));
                    status = 200;
                }
            } catch (Exception e) {
                reply = "!";
            }
            byte[] bytes = reply.getBytes(ISO_8859_1);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) ex.getResponseBody().write(bytes);
        }
    }

    public synchronized String codeFor(String mob) { return codes.get(mob); }

    public synchronized void setLatest(String version, String url) {
        latestVersion = version;
        latestUrl = url;
        users.values().forEach(u -> signal(u, "#6"));
    }

    public synchronized List<String> reports() { return List.copyOf(reports); }

    public synchronized List<String> mails() { return List.copyOf(mails); }

    public synchronized List<String> invites() { return List.copyOf(invites); }

    /** Handles one form body, as the HTTP endpoint does, and returns the reply text. */
    public synchronized String post(String body) {
        try {
            return handle(parse(body));
        } catch (Exception e) {
            return "!";
        }
    }

    static Map<String, String> parse(String body) {
        Map<String, String> q = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                q.putIfAbsent(decode(pair), "");
            } else {
                q.putIfAbsent(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return q;
    }

    /** %XX gives the char of that ISO-8859-1 byte, '+' a space. */
    static String decode(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                b.append(' ');
            } else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                    && Character.digit(s.charAt(i + 2), 16) >= 0) {
                b.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    static String clean(String text) {
        return text.replace(',', ' ').replace('|', ' ');
    }

    static List<String> numbers(String list, String separator) {
        return Arrays.stream(list.split(Pattern.quote(separator)))
                .map(String::trim).filter(n -> !n.isEmpty()).distinct().collect(Collectors.toList());
    }

    private String handle(Map<String, String> q) {
        int type = Integer.parseInt(q.getOrDefault("type", "").trim());
        String mob = q.getOrDefault("mob", "").trim();
        if (type == 1) return register(mob, q);
        User me = users.get(mob);
        if (me == null) return "!";
        return switch (type) {
        case 20 -> poll(me);
        case 3 -> feed(me, arg(q, "param").trim());
        case 2 -> {
            feed.addFirst(new Post('S', me.mob, clean(arg(q, "text")), null, null, 0));
            signalFriends(me, "#1");
            yield feed(me, "");
        }
        case 14 -> {
            FileRec f = file(q);
            feed.addFirst(new Post('F', me.mob, clean(arg(q, "text")), f.name, f.owner, f.id));
            signalFriends(me, "#1");
            yield feed(me, "");
        }
        case 4 -> me.friends.stream().map(users::get).map(u -> u.name + "|" + u.mob).collect(Collectors.joining(","));
        case 5 -> inbox(me);
        case 8 -> collection(me.mob);
        case 9 -> users.containsKey(arg(q, "friend").trim()) ? collection(arg(q, "friend").trim()) : "!";
        case 10 -> addFile(me, q);
        case 6 -> requestFile(me, file(q));
        case 7 -> {
            byte[] thumb = file(q).thumb;
            yield thumb == null ? "" : Base64.getEncoder().encodeToString(thumb);
        }
        case 11 -> {
            FileRec f = ownFile(me, q);
            f.name = name(arg(q, "name"));
            yield collection(me.mob);
        }
        case 12 -> {
            files.remove(ownFile(me, q).id);
            yield collection(me.mob);
        }
        case 13 -> {
            FileRec f = ownFile(me, q);
            Transfer t = offer(me, f.name, f.size, f.local, f.thumb, arg(q, "to"));
            yield t == null ? "!" : "UPLOAD|" + t.id + "|" + f.local;
        }
        case 22 -> {
            Transfer t = offer(me, name(arg(q, "name")), Long.parseLong(arg(q, "size").trim()), null, null, arg(q, "to"));
            yield t == null ? "!" : String.valueOf(t.id);
        }
        case 21 -> upload(me, q);
        case 18 -> download(me, q);
        case 19 -> inboxAction(me, Integer.parseInt(arg(q, "entry").trim()), arg(q, "op"));
        case 23 -> {
            cancel(me, arg(q, "dir").trim(), arg(q, "name"));
            yield "OK";
        }
        case 24 -> befriend(me, numbers(arg(q, "to"), ","));
        case 27 -> befriend(me, numbers(arg(q, "friend"), ","));
        case 25 -> invite(me, numbers(arg(q, "to"), ","));
        case 26 -> users.values().stream()
                .filter(u -> u != me && !me.friends.contains(u.mob) && !pending.contains(me.mob + ">" + u.mob)
                        && !pending.contains(u.mob + ">" + me.mob)
                        && (me.phonebook.contains(u.mob) || u.phonebook.contains(me.mob)))
                .map(u -> u.name + "|x|" + u.mob).collect(Collectors.joining(","));
        case 28 -> {
            List<String> numbers = numbers(arg(q, "numbers"), "|");
            me.phonebook = new HashSet<>(numbers);
            yield numbers.stream().map(users::get).filter(u -> u != null && u != me && !me.friends.contains(u.mob))
                    .map(u -> u.name + "|" + u.mob).collect(Collectors.joining(","));
        }
        case 29 -> latestVersion != null && !latestVersion.equals(arg(q, "version").trim()) ? latestUrl : "";
        case 30 -> {
            me.name = name(arg(q, "name"));
            yield "OK";
        }
        case 15 -> {
            FileRec f = file(q);
            String email = arg(q, "email").trim();
            if (email.isEmpty()) yield "!";
            record(mails, "mail to " + email + ": " + f.name);
            yield "Mail sent to " + email + ".";
        }
        case 16 -> {
            FileRec f = file(q);
            record(reports, "abuse report from " + me.mob + ": file " + f.id + " " + f.name + " of " + f.owner);
            yield "Report sent. Thank you.";
        }
        case 17 -> message(me, numbers(arg(q, "to"), ","), clean(arg(q, "text")));
        default -> "!";
        };
    }

    /** A cleaned, non-empty name. */
    static String name(String text) {
        String name = clean(text).trim();
        if (name.isEmpty()) throw new IllegalArgumentException("empty name");
        return name;
    }

    static String arg(Map<String, String> q, String key) { return q.getOrDefault(key, ""); }

    private FileRec file(Map<String, String> q) {
        FileRec f = files.get(Integer.parseInt(arg(q, "file_id").trim()));
        if (f == null) throw new IllegalArgumentException("no such file");
        return f;
    }

    private FileRec ownFile(User me, Map<String, String> q) {
        FileRec f = file(q);
        if (!f.owner.equals(me.mob)) throw new IllegalArgumentException("not the owner");
        return f;
    }

    private void record(List<String> list, String line) {
        list.add(line);
        System.out.println(line);
    }

    private static void signal(User u, String signal) {
        if (!u.signals.contains(signal)) u.signals.add(signal);
    }

    private void signalFriends(User me, String signal) {
        for (String f : me.friends) signal(users.get(f), signal);
    }

    private String register(String mob, Map<String, String> q) {
        String name = clean(arg(q, "name")).trim();
        String code = arg(q, "code").trim();
        if (mob.isEmpty() || name.isEmpty()) return "Enter a username and mobile number.";
        if (code.isEmpty()) {
            String made = String.format("%04d", random.nextInt(10000));
            codes.put(mob, made);
            System.out.println("Activation code for " + mob + ": " + made);
            return "2";
        }
        if (!code.equals(codes.get(mob))) return "Wrong activation code.";
        User u = users.get(mob);
        boolean isNew = u == null;
        if (isNew) users.put(mob, u = new User(mob));
        u.name = name;
        u.country = clean(arg(q, "country"));
        u.device = clean(arg(q, "device"));
        if (isNew) {
            for (User other : users.values()) {
                if (other != u && other.phonebook.contains(mob)) signal(other, "#3");
            }
        }
        return "1";
    }

    private String poll(User me) {
        long now = System.currentTimeMillis();
        me.lastPoll = now;
        if (!me.signals.isEmpty()) return me.signals.poll();
        String online = me.friends.stream().map(users::get).filter(u -> now - u.lastPoll < ONLINE_MS)
                .map(u -> u.mob).collect(Collectors.joining(" "));
        return online.isEmpty() ? "*" : "! " + online + " ";
    }

    private String feed(User me, String param) {
        int page = param.isEmpty() ? 0 : Integer.parseInt(param);
        if (page < 0) return "!";
        List<Post> visible = feed.stream().filter(p -> p.author.equals(me.mob) || me.friends.contains(p.author))
                .collect(Collectors.toList());
        List<String> rows = new ArrayList<>();
        for (Post p : visible.stream().skip(page * 10L).limit(10).collect(Collectors.toList())) {
            String name = users.containsKey(p.author) ? users.get(p.author).name : p.author;
            // The phone's feed reads field 3 as the author's number (a tap on the name opens that
            // collection) and field 2 as the file to request, "X" when it is mob's own.
            String file = me.mob.equals(p.owner) ? "X" : String.valueOf(p.fileId);
            rows.add(switch (p.kind) {
            case 'S' -> name + "|" + p.text + "|SHOUT|" + p.author;
            case 'A' -> "^" + name + "|" + p.fileName + "|" + file + "|" + p.author;
            default -> "$" + name + "|" + p.fileName + "|" + file + "|" + p.author + "|" + p.text;
            });
        }
        boolean older = visible.size() > (page + 1) * 10L;
        if (older || page > 0) rows.add((older ? String.valueOf(page + 1) : "") + "|" + (page > 0 ? String.valueOf(page - 1) : "") + "|SHOUT|-5");
        return String.join(",", rows);
    }

    private String inbox(User me) {
        me.shown = new ArrayList<>(me.inbox);
        return me.shown.stream().map(Entry::render).collect(Collectors.joining(","));
    }

    private String collection(String owner) {
        return files.values().stream().filter(f -> f.owner.equals(owner))
                .map(f -> f.name + "|" + f.id + "|" + f.size + " bytes").collect(Collectors.joining(","));
    }

    private String addFile(User me, Map<String, String> q) {
        String local = arg(q, "local");
        if (local.isEmpty()) return "!";
        long size = Long.parseLong(arg(q, "fsize").trim());
        Transfer t = arg(q, "add").isBlank() ? null : transfers.get(Integer.parseInt(arg(q, "add").trim()));
        String name = t != null ? t.name : clean(local.substring(local.lastIndexOf('/') + 1));
        byte[] thumb = t != null ? t.thumb : arg(q, "thumb").isEmpty() ? null : arg(q, "thumb").getBytes(ISO_8859_1);
        FileRec f = new FileRec(nextFile++, me.mob, name, size, local, thumb);
        files.put(f.id, f);
        if (!arg(q, "nolog").trim().equals("1")) {
            feed.addFirst(new Post('A', me.mob, "", f.name, me.mob, f.id));
            signalFriends(me, "#1");
        }
        return collection(me.mob);
    }

    private String requestFile(User me, FileRec f) {
        if (f.owner.equals(me.mob)) return "That is your own file.";
        User owner = users.get(f.owner);
        owner.inbox.addFirst(new Entry('R', me.name + "|" + f.name + "|" + f.id, me.mob, f.id, 0, 0));
        signal(owner, "#2");
        me.inbox.addFirst(new Entry('~', f.name, f.owner, f.id, 0, 1));
        return "Request sent.";
    }

    /** A transfer from me to the registered numbers in "to", each offered the file; null when nobody is left. */
    private Transfer offer(User me, String name, long size, String local, byte[] thumb, String to) {
        List<User> targets = numbers(to, ",").stream().map(users::get).filter(u -> u != null && u != me)
                .collect(Collectors.toList());
        if (targets.isEmpty()) return null;
        Transfer t = newTransfer(me, name, size, local, thumb);
        for (User u : targets) {
            t.to.put(u.mob, new Rcpt());
            u.inbox.addFirst(new Entry('O', me.name + "|" + name + "|^" + t.id, me.mob, 0, t.id, 0));
            signal(u, "#2");
        }
        return t;
    }

    private Transfer newTransfer(User me, String name, long size, String local, byte[] thumb) {
        Transfer t = new Transfer(nextTransfer++, me.mob, name, size, local, thumb);
        transfers.put(t.id, t);
        return t;
    }

    /** Sends the transfer record to every recipient that accepted, once something is uploaded. */
    private void pushRecords(Transfer t) {
        if (t.cancelled || (t.pieces == 0 && !t.complete)) return;
        for (Map.Entry<String, Rcpt> e : t.to.entrySet()) {
            Rcpt r = e.getValue();
            if (r.accepted && !r.sent && !r.cancelled) {
                r.sent = true;
                signal(users.get(e.getKey()), t.id + "|" + t.name + "|" + t.size + "|" + users.get(t.sender).name);
            }
        }
    }

    private String upload(User me, Map<String, String> q) {
        Transfer t = transfers.get(Integer.parseInt(arg(q, "file_id").trim()));
        if (t == null || !t.sender.equals(me.mob)) return "!";
        if (t.cancelled) return "INZFILE%CANCEL";
        int piece = Integer.parseInt(arg(q, "peice").trim());
        String reply;
        if (piece == 0) {
            t.complete = true;
            reply = "INZFILE%END";
        } else if (piece > 0) {
            if (!t.complete) {
                t.data.writeBytes(arg(q, "data").getBytes(ISO_8859_1));
                t.pieces++;
            }
            reply = "OK";
        } else {
            return "!";
        }
        pushRecords(t);
        return reply;
    }

    private String download(User me, Map<String, String> q) {
        Transfer t = transfers.get(Integer.parseInt(arg(q, "file_id").trim()));
        Rcpt r = t == null ? null : t.to.get(me.mob);
        if (r == null) return "!";
        if (t.cancelled || r.cancelled) return "INZFILE%CANCEL";
        int piece = Integer.parseInt(arg(q, "peice").trim());
        if (piece < 1) return "!";
        byte[] data = t.data.toByteArray();
        long start = (piece - 1L) * PIECE;
        if (start >= data.length && t.complete) {
            if (!r.done) {
                r.done = true;
                setStatus(me, e -> e.tid == t.id && e.status == 1, 4);
                User sender = users.get(t.sender);
                sender.inbox.addFirst(new Entry('`', "`" + t.name + "|" + me.name, me.mob, 0, t.id, 0));
                signal(sender, "$" + me.name + " received " + t.name + ".");
            }
            return "INZFILE%END";
        }
        if (data.length < start + PIECE && !t.complete) return "INZFILE%WAIT";
        return Base64.getEncoder().encodeToString(Arrays.copyOfRange(data, (int) start, (int) Math.min(start + PIECE, data.length)));
    }

    /** Sets the status of the newest matching '~' entry of u; false when there is none. */
    private static boolean setStatus(User u, Predicate<Entry> match, int status) {
        for (Entry e : u.inbox) {
            if (e.kind == '~' && match.test(e)) {
                e.status = status;
                return true;
            }
        }
        return false;
    }

    private String inboxAction(User me, int index, String op) {
        Entry e = me.shown.get(index);
        if (!op.equals("remove") && !op.equals("accept") && !op.equals("decline")) return "!";
        if (!me.inbox.contains(e)) return inbox(me);
        boolean accept = op.equals("accept");
        if (op.equals("remove")) {
            if (e.kind == '%') pending.remove(e.from + ">" + me.mob);
        } else if (e.kind == 'R') {
            User requester = users.get(e.from);
            Predicate<Entry> mine = x -> x.file == e.file && x.tid == 0 && x.status == 1;
            if (accept) {
                FileRec f = files.get(e.file);
                if (f == null) return "!";
                Transfer t = newTransfer(me, f.name, f.size, f.local, f.thumb);
                Rcpt r = new Rcpt();
                r.accepted = true;
                t.to.put(requester.mob, r);
                for (Entry x : requester.inbox) {
                    if (x.kind == '~' && mine.test(x)) {
                        x.tid = t.id;
                        break;
                    }
                }
                me.inbox.remove(e);
                return "UPLOAD|" + t.id + "|" + f.local;
            }
            setStatus(requester, mine, 3);
            signal(requester, "#2");
        } else if (e.kind == 'O') {
            Transfer t = transfers.get(e.tid);
            Rcpt r = t.to.get(me.mob);
            if (accept) {
                r.accepted = true;
                pushRecords(t);
            } else {
                r.cancelled = true;
                User sender = users.get(t.sender);
                sender.inbox.addFirst(new Entry('~', t.name, me.mob, 0, 0, 3));
                signal(sender, "#2");
            }
        } else if (e.kind == '%') {
            pending.remove(e.from + ">" + me.mob);
            User requester = users.get(e.from);
            if (accept && requester != null) {
                me.friends.add(requester.mob);
                requester.friends.add(me.mob);
                requester.inbox.addFirst(new Entry('$', "$" + me.name + "|" + me.mob, me.mob, 0, 0, 0));
                signal(requester, "#5");
                signal(requester, "#2");
                // Each now sees the other's posts.
                signal(requester, "#1");
                signal(me, "#1");
            }
        } else {
            return inbox(me);
        }
        me.inbox.remove(e);
        return inbox(me);
    }

    /** The phone sends the file name of its transfer row, lower-cased when receiving and the local file's name when sending. */
    private static boolean named(Transfer t, String name) {
        return name.equalsIgnoreCase(t.name)
                || (t.local != null && name.equalsIgnoreCase(t.local.substring(t.local.lastIndexOf('/') + 1)));
    }

    private void cancel(User me, String dir, String name) {
        for (Transfer t : transfers.descendingMap().values()) {
            if (t.cancelled || !named(t, name)) continue;
            if (dir.equals("1") && t.sender.equals(me.mob)
                    && (!t.complete || t.to.values().stream().anyMatch(r -> !r.done && !r.cancelled))) {
                t.cancelled = true;
                for (Map.Entry<String, Rcpt> re : t.to.entrySet()) {
                    if (!re.getValue().done && !re.getValue().cancelled) markCancelled(users.get(re.getKey()), t, me.mob);
                }
                return;
            }
            Rcpt r = t.to.get(me.mob);
            if (dir.equals("2") && r != null && !r.cancelled && !r.done) {
                r.cancelled = true;
                User sender = users.get(t.sender);
                sender.inbox.addFirst(new Entry('~', t.name, me.mob, 0, 0, -36));
                signal(sender, "#2");
                markCancelled(me, t, t.sender);
                return;
            }
        }
    }

    /** The receiver's row of the transfer, or a new one from the other side, shows it cancelled. */
    private static void markCancelled(User u, Transfer t, String from) {
        if (!setStatus(u, x -> x.tid == t.id, -36)) u.inbox.addFirst(new Entry('~', t.name, from, 0, t.id, -36));
        signal(u, "#2");
    }

    private String befriend(User me, List<String> targets) {
        if (targets.isEmpty()) return "!";
        boolean unknown = false, sent = false;
        for (String number : targets) {
            User u = users.get(number);
            if (u == null) {
                unknown = true;
            } else if (u != me && !me.friends.contains(u.mob)) {
                if (pending.add(me.mob + ">" + u.mob)) u.inbox.addFirst(new Entry('%', "%" + me.name + "|" + me.mob, me.mob, 0, 0, 0));
                signal(u, "%" + me.name);
                sent = true;
            }
        }
        return unknown ? "0" : sent ? "Friend request sent." : "Already friends.";
    }

    private String invite(User me, List<String> targets) {
        if (targets.isEmpty()) return "!";
        for (String number : targets) {
            record(invites, "invitation SMS to " + number + ": " + me.name + " (" + me.mob
                    + ") invites you to Tranz, the phone-to-phone file sharing app.");
        }
        return "Invitation sent.";
    }

    private String message(User me, List<String> targets, String text) {
        List<User> to = targets.stream().map(users::get).filter(u -> u != null).collect(Collectors.toList());
        if (to.isEmpty()) return "!";
        for (User u : to) {
            u.inbox.addFirst(new Entry('^', "^" + me.name + "|" + me.mob + "|" + text, me.mob, 0, 0, 0));
            signal(u, "^" + me.name + "|" + text);
        }
        return "Message sent.";
    }

    public static void main(String[] args) throws IOException {
        TranzServer server = new TranzServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        String latest = System.getProperty("tranz.latest");
        if (latest != null && latest.contains("|")) server.setLatest(latest.substring(0, latest.indexOf('|')), latest.substring(latest.indexOf('|') + 1));
        System.out.println("Tranz stub server on port " + server.port());
    }
}
