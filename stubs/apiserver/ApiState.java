package apiserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend API: the server's state, held in memory and loaded from
 * seed.json. Days in the seed are offsets from the day the server starts, so the data never goes
 * stale. The fields are public so that a test can change the state directly (for example a
 * club's gathertool or a user's balance); the server itself never marks anything paid.
 */
public class ApiState {

    public static class User {
        public long id, person;
        public String email, password, name, vk;
        public int balance;
        public boolean verified = true;
        public Map<String, Boolean> settings = new HashMap<>();
    }

    public static class Person {
        public long id, user;
        public String name, position, born, phone, email;
        public int number;
    }

    public static class Club {
        public long id;
        public String title, city;
        public double rate;
        public boolean gathertool;
        public int trials;
        public List<Long> members = new ArrayList<>(), admins = new ArrayList<>(), followers = new ArrayList<>();
    }

    public static class Tour {
        public long id;
        public String title;
    }

    public static class Season {
        public long id, stadium;
        public String title;
        public List<Tour> tours = new ArrayList<>();
    }

    public static class Champ {
        public long id;
        public String title, city, state;
        public List<Long> admins = new ArrayList<>(), followers = new ArrayList<>();
        public List<Season> seasons = new ArrayList<>();
    }

    public static class Event {
        public String minute;
        public long club, person, assist;
        public int type;
    }

    public static class Sub {
        public String minute;
        public long club, from, to;
    }

    public static class Match {
        public long id, home, away, tour, stadium, referee;
        public int day, length = 90;
        public String time, played = "N";
        public int[] score;
        public boolean training;
        public List<Event> events = new ArrayList<>();
        public List<Sub> log = new ArrayList<>();
        public transient LocalDateTime at;
    }

    public static class Notification {
        public long id, person, match, club;
        public String type, text;
        public int answer, day;
        public String time;
        public boolean hidden;
        public transient LocalDateTime at;
    }

    public static class Stadium {
        public long id, conversation;
        public String name, address;
        public double lat, lng;
    }

    public static class Message {
        public long id, from;
        public String text, time;
        public int day;
        public transient LocalDateTime at;
    }

    public static class Conversation {
        public long id, ref;
        public String type;
        public List<Long> users = new ArrayList<>();
        public List<Message> messages = new ArrayList<>();
        public Map<Long, Long> read = new HashMap<>();
    }

    public static class Invoice {
        public long id, user, club;
        public int sum, day;
        public String text;
        public boolean paid;
        public transient LocalDateTime at;
    }

    public static class Transaction {
        public long user;
        public int day, sum;
        public String time, text;
        public boolean plus, common;
        public transient LocalDateTime at;
    }

    public String licence;
    public List<User> users = new ArrayList<>();
    public List<Person> persons = new ArrayList<>();
    public List<Club> clubs = new ArrayList<>();
    public List<Champ> champs = new ArrayList<>();
    public List<Match> matches = new ArrayList<>();
    public List<Notification> notifications = new ArrayList<>();
    public List<Stadium> stadiums = new ArrayList<>();
    public List<Conversation> conversations = new ArrayList<>();
    public List<Invoice> invoices = new ArrayList<>();
    public List<Transaction> transactions = new ArrayList<>();
    /** Issued tokens: token to user id. */
    public Map<String, Long> tokens = new HashMap<>();
    public transient LocalDate today;
    private long nextId;

    public static ApiState load(File seed) throws IOException {
        String json = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
        ApiState s = new Gson().fromJson(json, ApiState.class);
        s.today = LocalDate.now();
        s.nextId = 1000;
        for (Match m : s.matches) m.at = s.at(m.day, m.time);
        for (Notification n : s.notifications) n.at = s.at(n.day, n.time);
        for (Conversation c : s.conversations)
            for (Message msg : c.messages) msg.at = s.at(msg.day, msg.time);
        for (Invoice i : s.invoices) i.at = s.at(i.day, "12:00");
        for (Transaction t : s.transactions) t.at = s.at(t.day, t.time);
        return s;
    }

    private LocalDateTime at(int day, String time) {
        return today.plusDays(day).atTime(time == null ? LocalTime.NOON : LocalTime.parse(time));
    }

    /** A new id, above every seeded one. */
    public long newId() {
        return ++nextId;
    }

    public User user(long id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public User userByEmail(String email) {
        for (User u : users) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    public Person person(long id) {
        for (Person p : persons) if (p.id == id) return p;
        return null;
    }

    public Club club(long id) {
        for (Club c : clubs) if (c.id == id) return c;
        return null;
    }

    public Champ champ(long id) {
        for (Champ c : champs) if (c.id == id) return c;
        return null;
    }

    public Match match(long id) {
        for (Match m : matches) if (m.id == id) return m;
        return null;
    }

    public Notification notification(long id) {
        for (Notification n : notifications) if (n.id == id) return n;
        return null;
    }

    public Stadium stadium(long id) {
        for (Stadium s : stadiums) if (s.id == id) return s;
        return null;
    }

    public Conversation conversation(long id) {
        for (Conversation c : conversations) if (c.id == id) return c;
        return null;
    }

    public Invoice invoice(long id) {
        for (Invoice i : invoices) if (i.id == id) return i;
        return null;
    }

    /** The season that holds a tour, or null. */
    public Season seasonOfTour(long tourId) {
        for (Champ c : champs)
            for (Season s : c.seasons)
                for (Tour t : s.tours) if (t.id == tourId) return s;
        return null;
    }

    public Champ champOfSeason(Season season) {
        for (Champ c : champs) if (c.seasons.contains(season)) return c;
        return null;
    }

    public Tour tour(long id) {
        Season s = seasonOfTour(id);
        if (s != null) for (Tour t : s.tours) if (t.id == id) return t;
        return null;
    }

    /** The conversation of a club's chat or a stadium's chat, made when missing. */
    public Conversation conversationFor(String type, long ref) {
        for (Conversation c : conversations) if (c.type.equals(type) && c.ref == ref) return c;
        Conversation c = new Conversation();
        c.id = newId();
        c.type = type;
        c.ref = ref;
        conversations.add(c);
        return c;
    }
}
