/*
 * Stand-in network servers: a small FQL (Facebook Query Language) evaluator for the Facebook
 * stand-in. It parses SELECT col[, col.sub...] FROM table|#name [WHERE ...] [ORDER BY col [ASC|DESC],
 * ...] [LIMIT n [OFFSET m] | LIMIT m, n] with AND / OR / NOT, parentheses, = == != <> > >= < <=,
 * [NOT] IN (values) and IN (SELECT ...), me(), now(), strings, numbers, true / false / null, and
 * runs it over the rows a Tables source hands out. A multi-query is a JSON object of name: query;
 * a query can read another one's result as #name, and the answer lists every query in key order.
 * It also holds the JSON reader the stand-in uses for q and batch parameters.
 */
package com.teltario.standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Turns a query text into a Query tree with a hand-written tokenizer and recursive-descent Parser.
 * It checks the tree's column names against Tables, then filters, sorts, slices and projects the
 * rows. In a multi-query, names are resolved lazily through named(), which caches each result in
 * mResults and uses mRunning to reject a query that reaches itself. The named texts, their results
 * and the fetched table rows are held in fields that are never cleared, so they carry over between
 * run() calls on one Fql object. parseJson is a separate static reader and shares no state with
 * the query side.
 */
public final class Fql {

    /** The tables a query reads. */
    public interface Tables {
        /** The columns of a table, or null if there is no such table. */
        List<String> columns(String table);

        /** The rows of a table as the viewer sees them (each row holds every column). */
        List<Map<String, Object>> rows(String table);
    }

    /** A query that cannot run: code and message as Facebook gives them. */
    public static class FqlException extends Exception {
        private static final long serialVersionUID = 1L;
        public final int code;

        FqlException(int code, String message) {
            super("(#" + code + ") " + message);
            this.code = code;
        }
    }

    private final Tables mTables;
    private final Object mMe;
    private final Map<String, String> mNamed = new LinkedHashMap<String, String>();
    private final Map<String, List<Map<String, Object>>> mResults = new HashMap<String, List<Map<String, Object>>>();
    private final Set<String> mRunning = new HashSet<String>();
    private final Map<String, List<Map<String, Object>>> mTableCache = new HashMap<String, List<Map<String, Object>>>();

    public Fql(Tables tables, Object me) {
        mTables = tables;
        mMe = me;
    }

    /**
     * Runs the q parameter: a single query gives {"data":[rows]}, a multi-query (a JSON object)
     * gives {"data":[{"name":..., "fql_result_set":[rows]}, ...]} in the order of its keys.
     */
    public Map<String, Object> run(String q) throws FqlException {
        String t = q == null ? "" : q.trim();
        if (t.startsWith("{")) {
            Object parsed;
            try {
                parsed = parseJson(t);
            } catch (IllegalArgumentException e) {
                throw new FqlException(601, "Parser error: the multiquery is not a JSON object: " + e.getMessage());
            }
            if (!(parsed instanceof Map)) {
                throw new FqlException(601, "Parser error: the multiquery is not a JSON object");
            }
            for (Map.Entry<?, ?> e : ((Map<?, ?>) parsed).entrySet()) {
                mNamed.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
            List<Object> data = new ArrayList<Object>();
            for (String name : mNamed.keySet()) {
                data.add(Json.obj("name", name, "fql_result_set", named(name)));
            }
            return Json.obj("data", data);
        }
        if (t.length() == 0) {
            throw new FqlException(601, "Parser error: unexpected end of query.");
        }
        return Json.obj("data", execute(new Parser(t).query(true)));
    }

    private List<Map<String, Object>> named(String name) throws FqlException {
        List<Map<String, Object>> r = mResults.get(name);
        if (r != null) {
            return r;
        }
        String text = mNamed.get(name);
        if (text == null) {
            throw new FqlException(601, "Parser error: unknown query name #" + name + ".");
        }
        if (!mRunning.add(name)) {
            throw new FqlException(601, "Parser error: query #" + name + " depends on itself.");
        }
        r = execute(new Parser(text).query(true));
        mRunning.remove(name);
        mResults.put(name, r);
        return r;
    }

    // ---- evaluation ----------------------------------------------------------------------------

    private List<Map<String, Object>> execute(Query q) throws FqlException {
        List<Map<String, Object>> source;
        if (q.table.startsWith("#")) {
            source = named(q.table.substring(1));
        } else {
            List<String> cols = mTables.columns(q.table);
            if (cols == null) {
                throw new FqlException(601, "Parser error: unknown table '" + q.table + "'.");
            }
            for (String[] c : q.columns) {
                check(cols, c, q.table);
            }
            for (Order o : q.order) {
                check(cols, o.path, q.table);
            }
            if (q.where != null) {
                checkColumns(q.where, cols, q.table);
            }
            source = mTableCache.get(q.table);
            if (source == null) {
                source = mTables.rows(q.table);
                mTableCache.put(q.table, source);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : source) {
            if (q.where == null || truth(q.where, row)) {
                rows.add(row);
            }
        }
        if (!q.order.isEmpty()) {
            final List<Order> order = q.order;
            rows = new ArrayList<Map<String, Object>>(rows);
            Collections.sort(rows, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    for (Order o : order) {
                        int c = order(lookup(a, o.path), lookup(b, o.path));
                        if (c != 0) {
                            return o.desc ? -c : c;
                        }
                    }
                    return 0;
                }
            });
        }
        int from = Math.min(rows.size(), Math.max(0, q.offset));
        int to = q.limit < 0 ? rows.size() : Math.min(rows.size(), from + q.limit);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows.subList(from, to)) {
            out.add(project(row, q.columns));
        }
        return out;
    }

    private static void check(List<String> cols, String[] path, String table) throws FqlException {
        if (!cols.contains(path[0])) {
            throw new FqlException(602, path[0] + " is not a member of the " + table + " table.");
        }
    }

    private void checkColumns(Expr e, List<String> cols, String table) throws FqlException {
        if (e instanceof Logic) {
            for (Expr p : ((Logic) e).parts) {
                checkColumns(p, cols, table);
            }
        } else if (e instanceof Not) {
            checkColumns(((Not) e).inner, cols, table);
        } else if (e instanceof Cmp) {
            checkOperand(((Cmp) e).left, cols, table);
            checkOperand(((Cmp) e).right, cols, table);
        } else if (e instanceof In) {
            checkOperand(((In) e).left, cols, table);
            for (Operand v : ((In) e).values) {
                checkOperand(v, cols, table);
            }
        }
    }

    private static void checkOperand(Operand o, List<String> cols, String table) throws FqlException {
        if (o.column != null) {
            check(cols, o.column, table);
        }
    }

    private static Map<String, Object> project(Map<String, Object> row, List<String[]> columns) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (String[] path : columns) {
            Object v = lookup(row, path);
            Map<String, Object> at = out;
            for (int i = 0; i < path.length - 1; i++) {
                Object next = at.get(path[i]);
                if (!(next instanceof Map)) {
                    next = new LinkedHashMap<String, Object>();
                    at.put(path[i], next);
                }
                @SuppressWarnings("unchecked")
                Map<String, Object> m = (Map<String, Object>) next;
                at = m;
            }
            at.put(path[path.length - 1], v);
        }
        return out;
    }

    static Object lookup(Map<String, Object> row, String[] path) {
        Object v = row;
        for (String p : path) {
            if (!(v instanceof Map)) {
                return null;
            }
            v = ((Map<?, ?>) v).get(p);
        }
        return v;
    }

    private boolean truth(Expr e, Map<String, Object> row) throws FqlException {
        if (e instanceof Logic) {
            Logic l = (Logic) e;
            for (Expr p : l.parts) {
                boolean t = truth(p, row);
                if (l.and && !t) {
                    return false;
                }
                if (!l.and && t) {
                    return true;
                }
            }
            return l.and;
        }
        if (e instanceof Not) {
            return !truth(((Not) e).inner, row);
        }
        if (e instanceof Cmp) {
            Cmp c = (Cmp) e;
            return compare(value(c.left, row), c.op, value(c.right, row));
        }
        In in = (In) e;
        Object left = value(in.left, row);
        List<Object> candidates = new ArrayList<Object>();
        if (in.sub != null) {
            List<Map<String, Object>> sub = execute(in.sub);
            String[] col = in.sub.columns.get(0);
            for (Map<String, Object> r : sub) {
                candidates.add(lookup(r, col));
            }
        } else {
            for (Operand o : in.values) {
                candidates.add(value(o, row));
            }
        }
        boolean found = false;
        for (Object c : candidates) {
            if (compare(left, "=", c)) {
                found = true;
                break;
            }
        }
        return in.not != found;
    }

    private Object value(Operand o, Map<String, Object> row) {
        if (o.column != null) {
            return lookup(row, o.column);
        }
        if ("me".equals(o.function)) {
            return mMe;
        }
        if ("now".equals(o.function)) {
            return System.currentTimeMillis() / 1000L;
        }
        return o.literal;
    }

    /** FQL compares loosely: a list matches when any item does; numbers as numbers; else as text. */
    static boolean compare(Object a, String op, Object b) {
        if (a instanceof List) {
            for (Object item : (List<?>) a) {
                if (compare(item, op, b)) {
                    return true;
                }
            }
            return false;
        }
        if (b instanceof List) {
            for (Object item : (List<?>) b) {
                if (compare(a, op, item)) {
                    return true;
                }
            }
            return false;
        }
        if (a == null || b == null) {
            boolean same = a == null && b == null;
            return "=".equals(op) ? same : "!=".equals(op) && !same;
        }
        int c;
        BigDecimal na = number(a);
        BigDecimal nb = number(b);
        if (a instanceof Boolean || b instanceof Boolean) {
            c = String.valueOf(bool(a)).compareTo(String.valueOf(bool(b)));
        } else if (na != null && nb != null) {
            c = na.compareTo(nb);
        } else {
            c = String.valueOf(a).compareTo(String.valueOf(b));
        }
        if ("=".equals(op)) {
            return c == 0;
        } else if ("!=".equals(op)) {
            return c != 0;
        } else if (">".equals(op)) {
            return c > 0;
        } else if (">=".equals(op)) {
            return c >= 0;
        } else if ("<".equals(op)) {
            return c < 0;
        } else {
            return c <= 0;
        }
    }

    private static boolean bool(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        String s = String.valueOf(o).trim();
        return "true".equalsIgnoreCase(s) || (number(s) != null && number(s).signum() != 0);
    }

    private static BigDecimal number(Object o) {
        if (o instanceof Number) {
            return new BigDecimal(o.toString());
        }
        if (o instanceof String) {
            String s = ((String) o).trim();
            if (s.matches("-?\\d+(\\.\\d+)?")) {
                return new BigDecimal(s);
            }
        }
        return null;
    }

    /** Sort order: nulls first, then numbers, then text. */
    private static int order(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        BigDecimal na = number(a);
        BigDecimal nb = number(b);
        if (na != null && nb != null) {
            return na.compareTo(nb);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    // ---- syntax --------------------------------------------------------------------------------

    private static class Query {
        final List<String[]> columns = new ArrayList<String[]>();
        String table;
        Expr where;
        final List<Order> order = new ArrayList<Order>();
        int limit = -1;
        int offset;
    }

    private static class Order {
        String[] path;
        boolean desc;
    }

    private interface Expr {
    }

    private static class Logic implements Expr {
        boolean and;
        final List<Expr> parts = new ArrayList<Expr>();
    }

    private static class Not implements Expr {
        Expr inner;
    }

    private static class Cmp implements Expr {
        Operand left;
        String op;
        Operand right;
    }

    private static class In implements Expr {
        Operand left;
        boolean not;
        final List<Operand> values = new ArrayList<Operand>();
        Query sub;
    }

    private static class Operand {
        String[] column;
        String function;
        Object literal;
    }

    private static class Token {
        final char kind; // w word, # name, s string, n number, p punctuation
        final String text;
        final int pos;

        Token(char kind, String text, int pos) {
            this.kind = kind;
            this.text = text;
            this.pos = pos;
        }

        boolean is(String word) {
            return (kind == 'w' || kind == 'p') && text.equalsIgnoreCase(word);
        }
    }

    private static class Parser {
        private final List<Token> mTokens = new ArrayList<Token>();
        private int mAt;

        Parser(String text) throws FqlException {
            int i = 0;
            int n = text.length();
            while (i < n) {
                char c = text.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (Character.isLetter(c) || c == '_' || c == '#') {
                    int s = i++;
                    while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_')) {
                        i++;
                    }
                    mTokens.add(new Token(c == '#' ? '#' : 'w', text.substring(c == '#' ? s + 1 : s, i), s));
                } else if (Character.isDigit(c) || (c == '-' && i + 1 < n && Character.isDigit(text.charAt(i + 1)))) {
                    int s = i++;
                    while (i < n && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.')) {
                        i++;
                    }
                    mTokens.add(new Token('n', text.substring(s, i), s));
                } else if (c == '"' || c == '\'') {
                    int s = i++;
                    StringBuilder sb = new StringBuilder();
                    while (i < n && text.charAt(i) != c) {
                        if (text.charAt(i) == '\\' && i + 1 < n) {
                            i++;
                        }
                        sb.append(text.charAt(i++));
                    }
                    if (i >= n) {
                        throw new FqlException(601, "Parser error: unterminated string at position " + s + ".");
                    }
                    i++;
                    mTokens.add(new Token('s', sb.toString(), s));
                } else if ((c == '>' || c == '<' || c == '!' || c == '=') && i + 1 < n
                        && (text.charAt(i + 1) == '=' || (c == '<' && text.charAt(i + 1) == '>'))) {
                    mTokens.add(new Token('p', text.substring(i, i + 2), i));
                    i += 2;
                } else if ("(),.=<>*".indexOf(c) >= 0) {
                    mTokens.add(new Token('p', String.valueOf(c), i));
                    i++;
                } else {
                    throw new FqlException(601, "Parser error: unexpected '" + c + "' at position " + i + ".");
                }
            }
        }

        private Token peek() {
            return mAt < mTokens.size() ? mTokens.get(mAt) : null;
        }

        private boolean peekIs(String word) {
            Token t = peek();
            return t != null && t.is(word);
        }

        private Token next() throws FqlException {
            Token t = peek();
            if (t == null) {
                throw new FqlException(601, "Parser error: unexpected end of query.");
            }
            mAt++;
            return t;
        }

        private void expect(String word) throws FqlException {
            Token t = next();
            if (!t.is(word)) {
                throw new FqlException(601, "Parser error: unexpected '" + t.text + "' at position " + t.pos
                        + ", expected '" + word + "'.");
            }
        }

        Query query(boolean whole) throws FqlException {
            Query q = new Query();
            expect("SELECT");
            do {
                q.columns.add(path(next()));
            } while (peekIs(",") && next() != null);
            expect("FROM");
            Token t = next();
            if (t.kind != 'w' && t.kind != '#') {
                throw new FqlException(601, "Parser error: unexpected '" + t.text + "' at position " + t.pos + ".");
            }
            q.table = t.kind == '#' ? "#" + t.text : t.text.toLowerCase(Locale.US);
            if (peekIs("WHERE")) {
                next();
                q.where = or();
            }
            if (peekIs("ORDER")) {
                next();
                expect("BY");
                do {
                    Order o = new Order();
                    o.path = path(next());
                    if (peekIs("DESC") || peekIs("ASC")) {
                        o.desc = next().is("DESC");
                    }
                    q.order.add(o);
                } while (peekIs(",") && next() != null);
            }
            if (peekIs("LIMIT")) {
                next();
                int a = integer(next());
                if (peekIs(",")) {
                    next();
                    q.offset = a;
                    q.limit = integer(next());
                } else {
                    q.limit = a;
                    if (peekIs("OFFSET")) {
                        next();
                        q.offset = integer(next());
                    }
                }
            }
            if (whole && peek() != null) {
                throw new FqlException(601, "Parser error: unexpected '" + peek().text + "' at position " + peek().pos + ".");
            }
            return q;
        }

        private static int integer(Token t) throws FqlException {
            try {
                return Integer.parseInt(t.text);
            } catch (NumberFormatException e) {
                throw new FqlException(601, "Parser error: unexpected '" + t.text + "' at position " + t.pos + ".");
            }
        }

        private String[] path(Token first) throws FqlException {
            if (first.kind != 'w') {
                throw new FqlException(601, "Parser error: unexpected '" + first.text + "' at position " + first.pos + ".");
            }
            List<String> parts = new ArrayList<String>();
            parts.add(first.text);
            while (peekIs(".")) {
                next();
                Token t = next();
                if (t.kind != 'w') {
                    throw new FqlException(601, "Parser error: unexpected '" + t.text + "' at position " + t.pos + ".");
                }
                parts.add(t.text);
            }
            return parts.toArray(new String[0]);
        }

        private Expr or() throws FqlException {
            Expr first = and();
            if (!peekIs("OR")) {
                return first;
            }
            Logic l = new Logic();
            l.parts.add(first);
            while (peekIs("OR")) {
                next();
                l.parts.add(and());
            }
            return l;
        }

        private Expr and() throws FqlException {
            Expr first = unary();
            if (!peekIs("AND")) {
                return first;
            }
            Logic l = new Logic();
            l.and = true;
            l.parts.add(first);
            while (peekIs("AND")) {
                next();
                l.parts.add(unary());
            }
            return l;
        }

        private Expr unary() throws FqlException {
            if (peekIs("NOT")) {
                next();
                Not n = new Not();
                n.inner = unary();
                return n;
            }
            if (peekIs("(")) {
                next();
                Expr e = or();
                expect(")");
                return e;
            }
            Operand left = operand();
            boolean not = false;
            if (peekIs("NOT")) {
                next();
                not = true;
                if (!peekIs("IN")) {
                    throw new FqlException(601, "Parser error: expected IN after NOT.");
                }
            }
            if (peekIs("IN")) {
                next();
                In in = new In();
                in.left = left;
                in.not = not;
                expect("(");
                if (peekIs("SELECT")) {
                    in.sub = query(false);
                } else if (!peekIs(")")) {
                    do {
                        in.values.add(operand());
                    } while (peekIs(",") && next() != null);
                }
                expect(")");
                return in;
            }
            Token op = next();
            String o = op.text;
            if ("==".equals(o)) {
                o = "=";
            } else if ("<>".equals(o)) {
                o = "!=";
            }
            if (op.kind != 'p' || !("=".equals(o) || "!=".equals(o) || ">".equals(o) || ">=".equals(o) || "<".equals(o)
                    || "<=".equals(o))) {
                throw new FqlException(601, "Parser error: unexpected '" + op.text + "' at position " + op.pos + ".");
            }
            Cmp c = new Cmp();
            c.left = left;
            c.op = o;
            c.right = operand();
            return c;
        }

        private Operand operand() throws FqlException {
            Token t = next();
            Operand o = new Operand();
            if (t.kind == 's') {
                o.literal = t.text;
            } else if (t.kind == 'n') {
                o.literal = t.text.indexOf('.') >= 0 ? (Object) Double.valueOf(t.text) : (Object) Long.valueOf(t.text);
            } else if (t.kind == 'w' && peekIs("(")) {
                String f = t.text.toLowerCase(Locale.US);
                if (!"me".equals(f) && !"now".equals(f)) {
                    throw new FqlException(601, "Parser error: unknown function '" + t.text + "'.");
                }
                next();
                expect(")");
                o.function = f;
            } else if (t.is("TRUE") || t.is("FALSE")) {
                o.literal = Boolean.valueOf(t.is("TRUE"));
            } else if (t.is("NULL")) {
                o.literal = null;
            } else if (t.kind == 'w') {
                mAt--;
                o.column = path(next());
            } else {
                throw new FqlException(601, "Parser error: unexpected '" + t.text + "' at position " + t.pos + ".");
            }
            return o;
        }
    }

    // ---- JSON reading --------------------------------------------------------------------------

    /** Reads JSON text into LinkedHashMap, ArrayList, String, Long, Double, Boolean and null. */
    public static Object parseJson(String text) {
        int[] at = {0};
        Object v = readValue(text, at);
        skipSpace(text, at);
        if (at[0] != text.length()) {
            throw new IllegalArgumentException("trailing text at " + at[0]);
        }
        return v;
    }

    private static void skipSpace(String s, int[] at) {
        while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) {
            at[0]++;
        }
    }

    private static Object readValue(String s, int[] at) {
        skipSpace(s, at);
        if (at[0] >= s.length()) {
            throw new IllegalArgumentException("unexpected end");
        }
        char c = s.charAt(at[0]);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            at[0]++;
            skipSpace(s, at);
            if (at[0] < s.length() && s.charAt(at[0]) == '}') {
                at[0]++;
                return m;
            }
            while (true) {
                skipSpace(s, at);
                // A key is read as any JSON value and then turned to text, so keys such as 1, true
                // or null are accepted and stored as "1", "true" or "null", where the JSON
                // standard allows only quoted string keys.
                Object k = readValue(s, at);
                skipSpace(s, at);
                if (at[0] >= s.length() || s.charAt(at[0]) != ':') {
                    throw new IllegalArgumentException("expected ':' at " + at[0]);
                }
                at[0]++;
                m.put(String.valueOf(k), readValue(s, at));
                skipSpace(s, at);
                if (at[0] < s.length() && s.charAt(at[0]) == ',') {
                    at[0]++;
                } else if (at[0] < s.length() && s.charAt(at[0]) == '}') {
                    at[0]++;
                    return m;
                } else {
                    throw new IllegalArgumentException("expected ',' or '}' at " + at[0]);
                }
            }
        }
        if (c == '[') {
            List<Object> l = new ArrayList<Object>();
            at[0]++;
            skipSpace(s, at);
            if (at[0] < s.length() && s.charAt(at[0]) == ']') {
                at[0]++;
                return l;
            }
            while (true) {
                l.add(readValue(s, at));
                skipSpace(s, at);
                if (at[0] < s.length() && s.charAt(at[0]) == ',') {
                    at[0]++;
                } else if (at[0] < s.length() && s.charAt(at[0]) == ']') {
                    at[0]++;
                    return l;
                } else {
                    throw new IllegalArgumentException("expected ',' or ']' at " + at[0]);
                }
            }
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            at[0]++;
            while (at[0] < s.length() && s.charAt(at[0]) != '"') {
                char ch = s.charAt(at[0]++);
                if (ch == '\\' && at[0] < s.length()) {
                    char e = s.charAt(at[0]++);
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 'r': sb.append('\r'); break;
                        case 't': sb.append('\t'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u':
                            sb.append((char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16));
                            at[0] += 4;
                            break;
                        default: sb.append(e);
                    }
                } else {
                    sb.append(ch);
                }
            }
            if (at[0] >= s.length()) {
                throw new IllegalArgumentException("unterminated string");
            }
            at[0]++;
            return sb.toString();
        }
        int start = at[0];
        while (at[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(at[0])) < 0) {
            at[0]++;
        }
        String word = s.substring(start, at[0]);
        if ("true".equals(word) || "false".equals(word)) {
            return Boolean.valueOf(word);
        }
        if ("null".equals(word)) {
            return null;
        }
        // Any run of characters up to a delimiter is tried with Long.valueOf or Double.valueOf, so
        // forms such as +1, 01 or .5 are read as numbers here, though standard JSON rejects them.
        try {
            if (word.indexOf('.') >= 0 || word.indexOf('e') >= 0 || word.indexOf('E') >= 0) {
                return Double.valueOf(word);
            }
            return Long.valueOf(word);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("unexpected '" + word + "' at " + start);
        }
    }
}
