#!/usr/bin/env python3
"""A small working replacement for the app's API server (which is not available), for tests
and the README's start command. Python 3.11 standard library only.

State is loaded from data.json at start, then kept in memory and changed by the requests.
Usage: python3 stubs/api-server/server.py [--port 8090] [--upload-port P] [--files DIR ...] [--data FILE]
With --upload-port the same handler also listens there and takes Qiniu form uploads (POST /).
"""
import argparse, base64, hashlib, json, mimetypes, os, re, sys, threading, time, uuid, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.Lock()
STATE = {}          # loaded from data.json
UPLOADS = {}        # key -> bytes, stored by uploads, served under /files/<key>
FILE_DIRS = [os.path.join(HERE, "files")]


def parse_multipart(body, ctype):
    m = re.search(r'boundary="?([^";]+)"?', ctype or "")
    if not m:
        return None
    parts = {}
    for chunk in body.split(b"--" + m.group(1).encode())[1:]:
        if chunk.startswith(b"--"):
            break
        head, sep, data = chunk.partition(b"\r\n\r\n")
        if not sep:
            continue
        name = re.search(rb'name="([^"]*)"', head)
        if name:
            parts[name.group(1).decode()] = data[:-2] if data.endswith(b"\r\n") else data
    return parts


def check_token(token):
    """Qiniu upload token: accessKey:signature:urlsafeBase64(JSON with scope and deadline)."""
    try:
        ak, sig, enc = token.split(":")
        policy = json.loads(base64.urlsafe_b64decode(enc + "=" * (-len(enc) % 4)))
    except Exception:
        return None, "invalid upload token"
    if not ak or not sig or not isinstance(policy, dict) or not policy.get("scope"):
        return None, "invalid upload token"
    if not isinstance(policy.get("deadline"), int) or policy["deadline"] <= time.time():
        return None, "expired token"
    return policy, None


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.address_string(), fmt % args))

    def reply(self, obj, status=200, body=None, ctype="application/json; charset=utf-8", headers={}):
        data = body if body is not None else json.dumps(obj, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        for k, v in headers.items():
            self.send_header(k, v)
        self.send_header("Content-Length", str(len(data)))
        self.send_header("X-Reqid", uuid.uuid4().hex)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    def url(self, path):
        host = self.headers.get("Host") or "%s:%d" % self.server.server_address[:2]
        return path if re.match(r"^https?://", path) else "http://%s%s" % (host, path)

    def form(self):
        body = self.body
        ctype = self.headers.get("Content-Type", "")
        if ctype.startswith("multipart/form-data"):
            return {k: v.decode("utf-8", "replace") for k, v in (parse_multipart(body, ctype) or {}).items()}
        return {k: v[0] for k, v in parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True).items()}

    def route(self):
        n = int(self.headers.get("Content-Length") or 0)
        self.body = self.rfile.read(n) if n > 0 else b""  # always drained: keep-alive stays in sync
        u = urlsplit(self.path)
        path, q = u.path.rstrip("/") or "/", {k: v[0] for k, v in parse_qs(u.query).items()}
        m = self.command
        if m in ("GET", "HEAD") and path.startswith("/files/"):
            return self.serve_file(unquote(path[len("/files/"):]))
        if m == "POST" and path == "/":
            return self.upload()
        if m in ("GET", "HEAD") and unquote(path[1:]) in UPLOADS:  # the picture host serves uploads by key
            return self.serve_file(unquote(path[1:]))
        if m == "GET" and path == "/appopen":
            ad = STATE.get("ad")
            if not ad:
                return self.reply({"code": 0})
            return self.reply({"code": 0, "data": {"src": self.url(ad["file"]), "path": ad.get("path", "/"),
                                                   "immerse": bool(ad.get("immerse"))}})
        if m == "GET" and path in ("/cart/cartcount", "/chat/unreadcount"):
            table = STATE.get("cart" if path.startswith("/cart") else "chat", {})
            return self.reply({"code": 0, "data": {"count": int(table.get(q.get("user", ""), 0))}})
        if path == "/user/jpushid" and m == "GET":
            return self.reply({"code": 0, "data": {"jpushRegId": STATE["jpush"].get(q.get("user", ""), "")}})
        if path == "/user/jpushid" and m in ("PUT", "POST"):
            f = self.form()
            if not f.get("user"):
                return self.reply({"code": 1, "msg": "缺少用户"})
            with LOCK:
                STATE["jpush"][f["user"]] = f.get("jpushRegId", "")
            return self.reply({"code": 0})
        if m == "POST" and path == "/order/scan":
            o = STATE["orders"].get(self.form().get("barCode", ""))
            if o is None:
                return self.reply({"code": 1, "data": {"errMsg": "未找到该条码的订单"}})
            if o.get("sorted"):
                return self.reply({"code": 1, "data": {"errMsg": "该订单已分拣"}})
            item = dict(o["goodItem"], cover=self.url(o["goodItem"].get("cover", "")))
            return self.reply({"code": 0, "data": {"good": o["good"], "goodItem": item,
                                                   "order": o["order"], "store": o["store"]}})
        if m == "POST" and path == "/order/sort":
            f = self.form()
            with LOCK:
                o = STATE["orders"].get(f.get("barCode", ""))
                if o is None:
                    return self.reply({"code": 1, "msg": "未找到该条码的订单"})
                if str(o["order"].get("_id")) != f.get("order", ""):
                    return self.reply({"code": 1, "msg": "订单不匹配"})
                if o.get("sorted"):
                    return self.reply({"code": 1, "msg": "该订单已分拣"})
                o["sorted"], o["sortedBy"] = True, f.get("user", "")
            return self.reply({"code": 0})
        self.reply({"code": 404, "msg": "not found: %s %s" % (m, path)}, 404)

    def serve_file(self, name):
        with LOCK:
            data = UPLOADS.get(name)
        if data is None:
            for d in FILE_DIRS:
                p = os.path.realpath(os.path.join(d, name))
                if p.startswith(os.path.realpath(d) + os.sep) and os.path.isfile(p):
                    with open(p, "rb") as fh:
                        data = fh.read()
                    break
        if data is None:
            return self.reply({"code": 404, "msg": "no such file"}, 404)
        ctype, status, extra = mimetypes.guess_type(name)[0] or "application/octet-stream", 200, {"Accept-Ranges": "bytes"}
        m = re.fullmatch(r"bytes=(\d+)-(\d*)", self.headers.get("Range") or "")
        if m:
            total, start = len(data), int(m.group(1))
            if start >= total:
                return self.reply(None, 416, b"", ctype, {"Content-Range": "bytes */%d" % total})
            end = min(int(m.group(2) or total - 1), total - 1)
            data, status = data[start:end + 1], 206
            extra["Content-Range"] = "bytes %d-%d/%d" % (start, end, total)
        self.reply(None, status, data, ctype, extra)

    def upload(self):
        parts = parse_multipart(self.body, self.headers.get("Content-Type"))
        if not parts or "file" not in parts:
            return self.reply({"error": "file is missing"}, 400)
        policy, err = check_token(parts.get("token", b"").decode("utf-8", "replace"))
        if err:
            return self.reply({"error": err}, 401)
        data = parts["file"]
        crc = parts.get("crc32", b"").decode().strip()
        if crc and crc.isdigit() and int(crc) != zlib.crc32(data):
            return self.reply({"error": "crc32 mismatch"}, 406)
        sha = hashlib.sha1(data).hexdigest()
        key = parts["key"].decode("utf-8") if "key" in parts else sha
        if ":" in policy["scope"] and policy["scope"].split(":", 1)[1] != key:
            return self.reply({"error": "key doesn't match with scope"}, 403)
        with LOCK:
            UPLOADS[key] = data
        self.reply({"key": key, "hash": sha})

    do_GET = do_HEAD = do_POST = do_PUT = do_DELETE = lambda self: self.route()


def main():
    ap = argparse.ArgumentParser(description="stand-in API server for the app")
    ap.add_argument("--port", type=int, default=8090)
    ap.add_argument("--upload-port", type=int)
    ap.add_argument("--files", action="append", default=[])
    ap.add_argument("--data", default=os.path.join(HERE, "data.json"))
    a = ap.parse_args()
    with open(a.data, encoding="utf-8") as fh:
        raw = json.load(fh)
    STATE.update(ad=raw.get("ad"), cart=raw.get("cart", {}), chat=raw.get("chat", {}),
                 jpush=raw.get("jpush", {}), orders={o["barCode"]: o for o in raw.get("orders", [])})
    FILE_DIRS.extend(os.path.abspath(d) for d in a.files)
    servers = [ThreadingHTTPServer(("127.0.0.1", a.port), Handler)]
    if a.upload_port is not None:
        servers.append(ThreadingHTTPServer(("127.0.0.1", a.upload_port), Handler))
    for s in servers[1:]:
        threading.Thread(target=s.serve_forever, daemon=True).start()
        print("upload listener on %d" % s.server_address[1], file=sys.stderr, flush=True)
    print("listening on %d" % servers[0].server_address[1], flush=True)
    try:
        servers[0].serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
