package com.zaltefen.standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Part of the stand-in game server: the question bank it asks from, loaded from questions.json (a JSON
 * array; each entry {id, kind "song"|"text", title, content (text questions; "\\n" breaks a line),
 * options [..], answer (0-based index of the right option), tone (Hz of the song's tone)}).
 * The file sits next to this class in stubs/server and is copied onto the test classpath.
 */
public class QuestionBank {

    /** One question of the bank. */
    public static class Question {
        public String id;
        public String kind;
        public String title;
        public String content;
        public List<String> options;
        public int answer;
        public int tone;

        public boolean isSong() {
            return "song".equals(kind);
        }
    }

    public final List<Question> questions;

    QuestionBank(List<Question> questions) {
        this.questions = questions;
    }

    public Question get(int index) {
        return questions.get(index % questions.size());
    }

    public Question byId(String id) {
        for (Question q : questions) {
            if (q.id.equals(id)) {
                return q;
            }
        }
        return null;
    }

    static QuestionBank load() {
        try (InputStream in = open()) {
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            List<Question> list = new Gson().fromJson(reader, new TypeToken<List<Question>>() {
            }.getType());
            if (list == null || list.isEmpty()) {
                throw new IllegalStateException("empty question bank");
            }
            return new QuestionBank(list);
        } catch (IOException e) {
            throw new IllegalStateException("question bank: " + e, e);
        }
    }

    private static InputStream open() throws IOException {
        InputStream in = QuestionBank.class.getResourceAsStream("questions.json");
        if (in == null) {
            throw new IOException("questions.json not found on the classpath");
        }
        return in;
    }
}
