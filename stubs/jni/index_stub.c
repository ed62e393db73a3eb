/*
 * Stand-in for the native indicator library that com.fx.plusplus.FXInvoker loads
 * (System.loadLibrary of FactorTypeCache.getIndexVersion(), "index2.0.3"). The real engine is not
 * available here. This plain library answers the same JNI methods; Channel computes a fixed set of
 * indicators (MA, EXPMA, BOLL, SAR, VOL, AMO, MACD, KDJ, KD, RSI, CR, VR, ASI, PSY, BRAR, and a
 * close line for any other name) from the K-line data in the call's JSON and answers in the shape
 * KlineIndexBean.fromJsonString parses: {"IndexName":..,"Lines":[{"LName",..,"Data":[{"Value1"..}]}]}.
 * The formula text is not interpreted.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define INVALID 140737488355327.0
#define MAXP 8

typedef struct { char *s; size_t len, cap; } buf_t;

static void put(buf_t *b, const char *s) {
    size_t n = strlen(s);
    if (b->len + n + 1 > b->cap) {
        b->cap = (b->len + n + 1) * 2;
        b->s = realloc(b->s, b->cap);
    }
    memcpy(b->s + b->len, s, n + 1);
    b->len += n;
}

static void put_num(buf_t *b, double v) {
    char tmp[64];
    if (isnan(v) || isinf(v) || v >= INVALID) snprintf(tmp, sizeof tmp, "1.40737488355327E14");
    else snprintf(tmp, sizeof tmp, "%.4f", v);
    put(b, tmp);
}

/* K-line columns read from the "KLine" array. */
typedef struct { int n; double *open, *high, *low, *close, *vol, *amo; } kline_t;

/* Reads the number after "key": (quoted or not) inside [from, to); NAN when absent. */
static double field(const char *from, const char *to, const char *key) {
    char pat[32];
    snprintf(pat, sizeof pat, "\"%s\"", key);
    const char *p = from;
    size_t pl = strlen(pat);
    while ((p = strstr(p, pat)) != NULL && p < to) {
        p += pl;
        while (*p == ' ' || *p == ':' || *p == '"') p++;
        return strtod(p, NULL);
    }
    return NAN;
}

/* Finds the end of the JSON object or array starting at p (p points at '{' or '['). */
static const char *match(const char *p) {
    int depth = 0, str = 0;
    for (; *p; p++) {
        if (str) {
            if (*p == '\\' && p[1]) p++;
            else if (*p == '"') str = 0;
            continue;
        }
        if (*p == '"') str = 1;
        else if (*p == '{' || *p == '[') depth++;
        else if (*p == '}' || *p == ']') {
            if (--depth == 0) return p;
        }
    }
    return p;
}

static void read_kline(const char *json, kline_t *k) {
    memset(k, 0, sizeof *k);
    const char *a = strstr(json, "\"KLine\"");
    if (!a) return;
    a = strchr(a, '[');
    if (!a) return;
    const char *end = match(a);
    int cap = 64;
    k->open = malloc(cap * sizeof(double)); k->high = malloc(cap * sizeof(double));
    k->low = malloc(cap * sizeof(double)); k->close = malloc(cap * sizeof(double));
    k->vol = malloc(cap * sizeof(double)); k->amo = malloc(cap * sizeof(double));
    const char *p = a + 1;
    while (p < end && (p = strchr(p, '{')) != NULL && p < end) {
        const char *q = match(p);
        if (k->n == cap) {
            cap *= 2;
            k->open = realloc(k->open, cap * sizeof(double)); k->high = realloc(k->high, cap * sizeof(double));
            k->low = realloc(k->low, cap * sizeof(double)); k->close = realloc(k->close, cap * sizeof(double));
            k->vol = realloc(k->vol, cap * sizeof(double)); k->amo = realloc(k->amo, cap * sizeof(double));
        }
        k->open[k->n] = field(p, q, "Open");
        k->high[k->n] = field(p, q, "High");
        k->low[k->n] = field(p, q, "Low");
        k->close[k->n] = field(p, q, "Close");
        k->vol[k->n] = field(p, q, "Vol");
        k->amo[k->n] = field(p, q, "Amo");
        k->n++;
        p = q + 1;
    }
}

static void free_kline(kline_t *k) {
    free(k->open); free(k->high); free(k->low); free(k->close); free(k->vol); free(k->amo);
}

/* The "value" of each entry of the "params" array, in order. */
static int read_params(const char *json, double *out) {
    const char *a = strstr(json, "\"params\"");
    if (!a) return 0;
    a = strchr(a, '[');
    if (!a) return 0;
    const char *end = match(a), *p = a + 1;
    int n = 0;
    while (n < MAXP && p < end && (p = strchr(p, '{')) != NULL && p < end) {
        const char *q = match(p);
        double v = field(p, q, "value");
        if (!isnan(v)) out[n++] = v;
        p = q + 1;
    }
    return n;
}

static double param(const double *p, int np, int i, double def) {
    return i < np && p[i] > 0 ? p[i] : def;
}

/* ---- series helpers ---- */
static double *series(int n) {
    double *s = malloc((n > 0 ? n : 1) * sizeof(double));
    s[0] = INVALID;
    for (int i = 0; i < n; i++) s[i] = INVALID;
    return s;
}

static double *ma(const double *x, int n, int period) {
    double *s = series(n), sum = 0;
    for (int i = 0; i < n; i++) {
        sum += x[i];
        if (i >= period) sum -= x[i - period];
        if (i >= period - 1) s[i] = sum / period;
    }
    return s;
}

static double *ema(const double *x, int n, int period) {
    double *s = series(n);
    for (int i = 0; i < n; i++) s[i] = i == 0 ? x[0] : (2 * x[i] + (period - 1) * s[i - 1]) / (period + 1);
    return s;
}

/* SMA(X, N, M) of the formula language: Y = (M*X + (N-M)*Y') / N. */
static double *sma(const double *x, int n, int period, int weight) {
    double *s = series(n);
    for (int i = 0; i < n; i++) s[i] = i == 0 ? x[0] : (weight * x[i] + (period - weight) * s[i - 1]) / period;
    return s;
}

static double *sum_n(const double *x, int n, int period) {
    double *s = series(n), acc = 0;
    for (int i = 0; i < n; i++) {
        acc += x[i];
        if (i >= period) acc -= x[i - period];
        if (i >= period - 1) s[i] = acc;
    }
    return s;
}

/* ---- output ---- */
typedef struct { buf_t b; int lines; } out_t;

static void begin(out_t *o, const char *name) {
    memset(o, 0, sizeof *o);
    put(&o->b, "{\"IndexName\":\"");
    put(&o->b, name);
    put(&o->b, "\",\"Lines\":[");
}

static void head(out_t *o, const char *lname, const char *kind, const char *dstyle, const char *color) {
    if (o->lines++) put(&o->b, ",");
    put(&o->b, "{\"LName\":\""); put(&o->b, lname);
    put(&o->b, "\",\"LType\":\"0\",\"LTypeEx\":\"\",\"DStyle\":\""); put(&o->b, dstyle);
    put(&o->b, "\",\"Kind\":\""); put(&o->b, kind);
    put(&o->b, "\",\"LColor\":\""); put(&o->b, color);
    put(&o->b, "\",\"LWidth\":\"1\",\"LThick\":\"1\",\"EData\":\"\",\"ValueNum\":\"1\",\"Data\":[");
}

/* A line (Kind 0): one Value1 per bar; missing values are the invalid mark. */
static void line(out_t *o, const char *lname, const double *v, int n, const char *color) {
    head(o, lname, "0", "", color);
    for (int i = 0; i < n; i++) {
        put(&o->b, i ? ",{\"Value1\":\"" : "{\"Value1\":\"");
        put_num(&o->b, v[i]);
        put(&o->b, "\"}");
    }
    put(&o->b, "]}");
}

/* A stick (Kind 3) from base to value: Value1 is the value (the app's series and titles read it), "loose" the base. */
static void stick(out_t *o, const char *lname, const double *v, int n, const char *color) {
    head(o, lname, "3", "1 0", color);
    for (int i = 0; i < n; i++) {
        put(&o->b, i ? ",{\"Value1\":\"" : "{\"Value1\":\"");
        put_num(&o->b, v[i] >= INVALID ? 0 : v[i]);
        put(&o->b, "\",\"loose\":\"0\"}");
    }
    put(&o->b, "]}");
}

static void ma_lines(out_t *o, const char *prefix, const double *x, int n, const double *p, int np,
                     const double *defaults, int ndef, int exp) {
    int count = np > 0 ? np : ndef;
    for (int i = 0; i < count && i < MAXP; i++) {
        int period = (int) param(p, np, i, defaults[i < ndef ? i : ndef - 1]);
        char name[32];
        snprintf(name, sizeof name, "%s%d", prefix, period);
        double *s = exp ? ema(x, n, period) : ma(x, n, period);
        line(o, name, s, n, "");
        free(s);
    }
}

static char *compute(const char *name, const char *data) {
    kline_t k;
    double p[MAXP];
    int np = read_params(data, p);
    int n;
    out_t o;
    read_kline(data, &k);
    n = k.n;
    begin(&o, name);
    if (!strcmp(name, "MA") || !strcmp(name, "EXPMA")) {
        double d[] = {5, 10, 20, 60};
        ma_lines(&o, "MA", k.close, n, p, np, d, 4, !strcmp(name, "EXPMA"));
    } else if (!strcmp(name, "BOLL")) {
        int period = (int) param(p, np, 0, 20);
        double width = param(p, np, 1, 2);
        double *mid = ma(k.close, n, period), *up = series(n), *dn = series(n);
        for (int i = period - 1; i < n; i++) {
            double var = 0;
            for (int j = i - period + 1; j <= i; j++) var += (k.close[j] - mid[i]) * (k.close[j] - mid[i]);
            double sd = sqrt(var / period);
            up[i] = mid[i] + width * sd;
            dn[i] = mid[i] - width * sd;
        }
        line(&o, "MID", mid, n, ""); line(&o, "UPPER", up, n, ""); line(&o, "LOWER", dn, n, "");
        free(mid); free(up); free(dn);
    } else if (!strcmp(name, "SAR")) {
        double *s = series(n), step = 0.02, maxaf = 0.2, af = step, ep;
        int up = 1;
        if (n > 0) { s[0] = k.low[0]; ep = k.high[0]; }
        for (int i = 1; i < n; i++) {
            double v = s[i - 1] + af * (ep - s[i - 1]);
            if (up) {
                if (k.low[i] < v) { up = 0; v = ep; ep = k.low[i]; af = step; }
                else if (k.high[i] > ep) { ep = k.high[i]; af = fmin(maxaf, af + step); }
            } else {
                if (k.high[i] > v) { up = 1; v = ep; ep = k.high[i]; af = step; }
                else if (k.low[i] < ep) { ep = k.low[i]; af = fmin(maxaf, af + step); }
            }
            s[i] = v;
        }
        line(&o, "SAR", s, n, "");
        free(s);
    } else if (!strcmp(name, "VOL") || !strcmp(name, "AMO")) {
        const double *x = !strcmp(name, "VOL") ? k.vol : k.amo;
        double d[] = {5, 10};
        stick(&o, name, x, n, "");
        ma_lines(&o, "MA", x, n, p, np, d, 2, 0);
    } else if (!strcmp(name, "MACD")) {
        int s1 = (int) param(p, np, 0, 12), l1 = (int) param(p, np, 1, 26), m = (int) param(p, np, 2, 9);
        double *es = ema(k.close, n, s1), *el = ema(k.close, n, l1), *dif = series(n), *macd = series(n);
        for (int i = 0; i < n; i++) dif[i] = es[i] - el[i];
        double *dea = ema(dif, n, m);
        for (int i = 0; i < n; i++) macd[i] = 2 * (dif[i] - dea[i]);
        line(&o, "DIF", dif, n, ""); line(&o, "DEA", dea, n, ""); stick(&o, "MACD", macd, n, "");
        free(es); free(el); free(dif); free(dea); free(macd);
    } else if (!strcmp(name, "KDJ") || !strcmp(name, "KD")) {
        int period = (int) param(p, np, 0, 9), m1 = (int) param(p, np, 1, 3), m2 = (int) param(p, np, 2, 3);
        double *rsv = series(n);
        for (int i = 0; i < n; i++) {
            double hh = -INFINITY, ll = INFINITY;
            for (int j = i - period + 1 < 0 ? 0 : i - period + 1; j <= i; j++) {
                hh = fmax(hh, k.high[j]);
                ll = fmin(ll, k.low[j]);
            }
            rsv[i] = hh > ll ? (k.close[i] - ll) / (hh - ll) * 100 : 50;
        }
        double *kk = sma(rsv, n, m1, 1), *dd = sma(kk, n, m2, 1), *jj = series(n);
        for (int i = 0; i < n; i++) jj[i] = 3 * kk[i] - 2 * dd[i];
        line(&o, "K", kk, n, ""); line(&o, "D", dd, n, "");
        if (!strcmp(name, "KDJ")) line(&o, "J", jj, n, "");
        free(rsv); free(kk); free(dd); free(jj);
    } else if (!strcmp(name, "RSI")) {
        double d[] = {6, 12, 24};
        int count = np > 0 ? np : 3;
        double *up = series(n), *all = series(n);
        for (int i = 0; i < n; i++) {
            double diff = i ? k.close[i] - k.close[i - 1] : 0;
            up[i] = diff > 0 ? diff : 0;
            all[i] = fabs(diff);
        }
        for (int c = 0; c < count && c < MAXP; c++) {
            int period = (int) param(p, np, c, d[c < 3 ? c : 2]);
            double *a = sma(up, n, period, 1), *b = sma(all, n, period, 1), *r = series(n);
            for (int i = 1; i < n; i++) r[i] = b[i] > 0 ? a[i] / b[i] * 100 : 50;
            char nm[16];
            snprintf(nm, sizeof nm, "RSI%d", c + 1);
            line(&o, nm, r, n, "");
            free(a); free(b); free(r);
        }
        free(up); free(all);
    } else if (!strcmp(name, "PSY")) {
        int period = (int) param(p, np, 0, 12), m = (int) param(p, np, 1, 6);
        double *upd = series(n);
        for (int i = 0; i < n; i++) upd[i] = i && k.close[i] > k.close[i - 1] ? 1 : 0;
        double *cnt = sum_n(upd, n, period), *psy = series(n);
        for (int i = 0; i < n; i++) if (cnt[i] < INVALID) psy[i] = cnt[i] / period * 100;
        double *psyma = series(n);
        for (int i = period - 1 + m - 1; i < n; i++) {
            double s = 0;
            for (int j = i - m + 1; j <= i; j++) s += psy[j];
            psyma[i] = s / m;
        }
        line(&o, "PSY", psy, n, ""); line(&o, "PSYMA", psyma, n, "");
        free(upd); free(cnt); free(psy); free(psyma);
    } else if (!strcmp(name, "VR")) {
        int period = (int) param(p, np, 0, 26);
        double *uv = series(n), *dv = series(n), *vr = series(n);
        for (int i = 0; i < n; i++) {
            double prev = i ? k.close[i - 1] : k.close[i];
            uv[i] = k.close[i] > prev ? k.vol[i] : (k.close[i] == prev ? k.vol[i] / 2 : 0);
            dv[i] = k.close[i] < prev ? k.vol[i] : (k.close[i] == prev ? k.vol[i] / 2 : 0);
        }
        double *su = sum_n(uv, n, period), *sd = sum_n(dv, n, period);
        for (int i = 0; i < n; i++) if (su[i] < INVALID && sd[i] > 0) vr[i] = su[i] / sd[i] * 100;
        line(&o, "VR", vr, n, "");
        free(uv); free(dv); free(vr); free(su); free(sd);
    } else if (!strcmp(name, "CR")) {
        int period = (int) param(p, np, 0, 26);
        double *u = series(n), *d = series(n), *cr = series(n);
        for (int i = 0; i < n; i++) {
            double mid = i ? (k.high[i - 1] + k.low[i - 1]) / 2 : (k.high[i] + k.low[i]) / 2;
            u[i] = fmax(0, k.high[i] - mid);
            d[i] = fmax(0, mid - k.low[i]);
        }
        double *su = sum_n(u, n, period), *sd = sum_n(d, n, period);
        for (int i = 0; i < n; i++) if (su[i] < INVALID && sd[i] > 0) cr[i] = su[i] / sd[i] * 100;
        line(&o, "CR", cr, n, "");
        free(u); free(d); free(cr); free(su); free(sd);
    } else if (!strcmp(name, "BRAR")) {
        int period = (int) param(p, np, 0, 26);
        double *a1 = series(n), *a2 = series(n), *b1 = series(n), *b2 = series(n), *ar = series(n), *br = series(n);
        for (int i = 0; i < n; i++) {
            double prev = i ? k.close[i - 1] : k.close[i];
            a1[i] = k.high[i] - k.open[i];
            a2[i] = k.open[i] - k.low[i];
            b1[i] = fmax(0, k.high[i] - prev);
            b2[i] = fmax(0, prev - k.low[i]);
        }
        double *sa1 = sum_n(a1, n, period), *sa2 = sum_n(a2, n, period), *sb1 = sum_n(b1, n, period), *sb2 = sum_n(b2, n, period);
        for (int i = 0; i < n; i++) {
            if (sa1[i] < INVALID && sa2[i] > 0) ar[i] = sa1[i] / sa2[i] * 100;
            if (sb1[i] < INVALID && sb2[i] > 0) br[i] = sb1[i] / sb2[i] * 100;
        }
        line(&o, "BR", br, n, ""); line(&o, "AR", ar, n, "");
        free(a1); free(a2); free(b1); free(b2); free(ar); free(br); free(sa1); free(sa2); free(sb1); free(sb2);
    } else if (!strcmp(name, "ASI")) {
        double *si = series(n), *asi = series(n), acc = 0;
        for (int i = 0; i < n; i++) {
            if (i == 0) { si[i] = 0; asi[i] = 0; continue; }
            double lc = k.close[i - 1], lo = k.open[i - 1];
            double aa = fabs(k.high[i] - lc), bb = fabs(k.low[i] - lc), cc = fabs(k.high[i] - k.low[i - 1]), dd = fabs(lc - lo);
            double r = (aa > bb && aa > cc) ? aa + bb / 2 + dd / 4 : ((bb > cc && bb > aa) ? bb + aa / 2 + dd / 4 : cc + dd / 4);
            double x = k.close[i] - lc + (k.close[i] - k.open[i]) / 2 + lc - lo;
            si[i] = r > 0 ? 16 * x / r * fmax(aa, bb) : 0;
            acc += si[i];
            asi[i] = acc;
        }
        line(&o, "ASI", asi, n, "");
        free(si); free(asi);
    } else {
        line(&o, name, k.close, n, "");
    }
    put(&o.b, "]}");
    free_kline(&k);
    return o.b.s;
}

/* ---- JNI ---- */
JNIEXPORT jstring JNICALL Java_com_fx_plusplus_FXInvoker_Channel(JNIEnv *env, jobject self, jstring indexName, jstring paramStr, jstring data) {
    (void) self; (void) paramStr;
    if (indexName == NULL || data == NULL) return (*env)->NewStringUTF(env, "");
    const char *name = (*env)->GetStringUTFChars(env, indexName, NULL);
    const char *json = (*env)->GetStringUTFChars(env, data, NULL);
    char *result = compute(name, json);
    jstring out = (*env)->NewStringUTF(env, result);
    free(result);
    (*env)->ReleaseStringUTFChars(env, indexName, name);
    (*env)->ReleaseStringUTFChars(env, data, json);
    return out;
}

JNIEXPORT void JNICALL Java_com_fx_plusplus_FXInvoker_Refresh(JNIEnv *env, jobject self) { (void) env; (void) self; }
JNIEXPORT void JNICALL Java_com_fx_plusplus_FXInvoker_DeleteNatives(JNIEnv *env, jobject self) { (void) env; (void) self; }
JNIEXPORT void JNICALL Java_com_fx_plusplus_FXInvoker_Initlibrary(JNIEnv *env, jclass cls) { (void) env; (void) cls; }
JNIEXPORT void JNICALL Java_com_fx_plusplus_FXInvoker_Uninitlibrary(JNIEnv *env, jclass cls) { (void) env; (void) cls; }

JNIEXPORT jstring JNICALL Java_com_fx_plusplus_FXInvoker_ApiVersion(JNIEnv *env, jclass cls) {
    (void) cls;
    return (*env)->NewStringUTF(env, "index2.0.3 stand-in");
}
