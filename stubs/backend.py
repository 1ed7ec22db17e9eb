#!/usr/bin/env python3
# Stand-in for the app's backend server (the API under /api/, uploaded photos under /assets/uploads/
# and the /about page), used for tests and local runs. Standard library only; all state is kept in
# memory, seeded from backend_seed.json next to this script, and lost when the process ends.
#   python3 stubs/backend.py [--port 8000] [--host 127.0.0.1]
import argparse, json, mimetypes, os, re, secrets, shutil, signal, struct, sys, tempfile, threading, traceback, uuid, zlib
from datetime import datetime
from email.message import Message
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
SMS_SENDER = "00000000000"
MEDIA_BASE = "http://media-host.example:8000/assets/uploads/"
MEMBER_FIELDS = ["member_pregnancy_week", "member_partner_name", "member_partner_phone", "birth_date",
                 "pregnancies", "history", "pregnancy_week_register"]
NUMBER_FIELDS = {"member_pregnancy_week", "pregnancies", "pregnancy_week_register"}
ABOUT = """<!DOCTYPE html><html lang="id"><head><meta charset="utf-8"><title>About</title>
<meta name="viewport" content="width=device-width, initial-scale=1"></head><body>
<h1>Bunda TextTalk</h1><p>Layanan konsultasi antara ibu hamil dan bidan desa: pesan tertulis,
data member dan data anak.</p><p>Halaman ini disajikan oleh server pengganti (stand-in) untuk uji
dan pemakaian lokal.</p></body></html>"""


class ApiError(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code, self.message = code, message


def now():
    return datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def need(f, name):
    v = f.get(name)
    if v is None or not str(v).strip():
        raise ApiError(400, f"{name} wajib diisi")
    return str(v).strip()


def number(f, name):
    v = need(f, name)
    if not re.fullmatch(r"\d{1,9}", v):
        raise ApiError(400, f"{name} harus berupa angka")
    return int(v)


def date(f, name):
    v = need(f, name)
    try:
        datetime.strptime(v, "%Y-%m-%d")
    except ValueError:
        raise ApiError(400, f"{name} harus berformat yyyy-MM-dd")
    return v


def png(w, h, rgb):
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xFFFFFFFF)
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class State:
    def __init__(self, seed, upload_dir, media_base):
        self.lock = threading.Lock()
        self.upload_dir, self.media_base = upload_dir, media_base
        self.villages = {v["id"]: v for v in seed["villages"]}
        self.menus = seed.get("menus", {})
        self.clients = {c["id"]: c for c in seed["clients"]}
        self.babies = {b["id"]: b for b in seed["babies"]}
        self.messages = {m["id"]: m for m in seed["messages"]}
        self.otps = {}       # phone -> pending OTP (int)
        self.sessions = {}   # key -> {"cid": client id, "phones": phones the key is valid with}

    # ---- helpers -----------------------------------------------------------------------------
    @staticmethod
    def next_id(table):
        return str(max((int(k) for k in table), default=0) + 1)

    def by_phone(self, phone):
        return next((c for c in self.clients.values() if c["phone"] == phone), None)

    def auth(self, f):
        s = self.sessions.get(f.get("key") or "")
        if not s or (f.get("phone") or "") not in s["phones"] or s["cid"] not in self.clients:
            raise ApiError(401, "Sesi tidak valid, silakan login ulang")
        return self.clients[s["cid"]]

    def member_of(self, c):
        t = c["user_type"]
        return c if t == "member" else self.clients.get(c.get("member_id")) if t == "member_patner" else None

    def partner_of(self, m):
        return next((c for c in self.clients.values()
                     if c["user_type"] == "member_patner" and c.get("member_id") == m["id"]), None)

    def visible_member(self, caller, raw_id):
        """The member with this client id (a partner's id stands for her/his member), if the caller may see it."""
        c = self.clients.get(str(number({"id": raw_id}, "id")))
        m = c and self.member_of(c)
        if not m:
            raise ApiError(404, "Member tidak ditemukan")
        if caller["user_type"] == "user":
            ok = m["village_id"] == caller["village_id"]
        else:  # a member sees herself, a partner her/his member
            ok = (self.member_of(caller) or {}).get("id") == m["id"]
        if not ok:
            raise ApiError(403, "Anda tidak berhak mengakses member ini")
        return m

    def check_phone(self, c, phone):
        other = self.by_phone(phone)
        if other is not None and other is not c:
            raise ApiError(409, f"Nomor {phone} sudah terdaftar")

    def set_phone(self, c, phone):
        if c["phone"] != phone:
            self.otps.pop(c["phone"], None)
            c["phone"] = phone
            for s in self.sessions.values():
                if s["cid"] == c["id"]:
                    s["phones"].add(phone)

    def save_photo(self, files, name):
        if name not in files:
            return None
        filename, content = files[name]
        ext = os.path.splitext(filename or "")[1].lower()
        ext = ext if re.fullmatch(r"\.[a-z0-9]{1,8}", ext) else ".jpg"
        stored = uuid.uuid4().hex + ext
        with open(os.path.join(self.upload_dir, stored), "wb") as out:
            out.write(content)
        return self.media_base + stored

    def last_time(self, member_id, expert_id, fallback):
        times = [m["created"] for m in self.messages.values()
                 if m["member_id"] == member_id and m["expert_id"] == expert_id]
        return max(times, default=fallback)

    # ---- views -------------------------------------------------------------------------------
    @staticmethod
    def profile(c):
        return {"idClient": c["id"], "clientName": c["name"], "idVillage": c["village_id"],
                "clientPhone": c["phone"], "clientPhoto": c["photo"], "user_type": c["user_type"]}

    @staticmethod
    def data_user(c):
        return {"idClient": c["id"], "member_name": c["name"], "idVillage": c["village_id"],
                "member_phone": c["phone"], "user_type": c["user_type"]}

    def babies_of(self, m):
        rows = sorted((b for b in self.babies.values() if b["member_id"] == m["id"]),
                      key=lambda b: (int(b["child_number"]), int(b["id"])))
        return [{"baby_id": b["id"], "name": b["name"], "birth_date": b["birth_date"],
                 "child_number": b["child_number"], "sex": b["sex"]} for b in rows]

    def add_member_answer(self, m):
        d = m["details"]
        return {"newDataMember": {"member_name": m["name"], "uid": m["id"], "member_phone": m["phone"],
                                  "member_pregnancy_week": d["member_pregnancy_week"],
                                  "member_partner_name": d["member_partner_name"],
                                  "member_partner_phone": d["member_partner_phone"], "member_photo": m["photo"]},
                "newDataMemberDetails": {"username": m["phone"], "birth_date": d["birth_date"],
                                         "pregnancies": d["pregnancies"], "history": d["history"],
                                         "pregnancy_week_register": d["pregnancy_week_register"],
                                         "member_id": m["id"]}}

    def member_form(self, f):
        out = {"name": need(f, "member_name"), "phone": need(f, "member_phone")}
        for k in MEMBER_FIELDS:
            out[k] = date(f, k) if k == "birth_date" else str(number(f, k)) if k in NUMBER_FIELDS else need(f, k)
        return out

    # ---- endpoints ---------------------------------------------------------------------------
    def api_login(self, f, files, arg):
        phone = need(f, "phone")
        if not self.by_phone(phone):
            raise ApiError(404, "Nomor tidak terdaftar")
        otp = 100000 + secrets.randbelow(900000)
        self.otps[phone] = otp
        return {"phone": phone, "OTP": otp, "sender": SMS_SENDER}, "Kode OTP telah dikirim"

    def api_otpverify(self, f, files, arg):
        phone, otp = need(f, "phone"), need(f, "otp")
        c = self.by_phone(phone)
        if not c:
            raise ApiError(404, "Nomor tidak terdaftar")
        if phone not in self.otps or str(self.otps[phone]) != otp:
            raise ApiError(401, "Kode OTP salah")
        used = self.otps.pop(phone)
        key = secrets.token_hex(16)
        self.sessions[key] = {"cid": c["id"], "phones": {phone}}
        return {"dataID": self.profile(c), "phone": phone, "dataMENU": self.menus.get(c["user_type"], []),
                "OTP": used, "key": key}, "Login berhasil"

    def api_profile(self, f, files, arg):
        c = self.auth(f)
        if "type" not in f:
            return self.profile(c), "Data profile"
        name, phone = need(f, "client_name"), need(f, "client_phone")
        self.check_phone(c, phone)
        member = self.member_of(c) if c["user_type"] == "member_patner" else None
        photo = self.save_photo(files, "client_photo")
        c["name"] = name
        self.set_phone(c, phone)
        if photo:
            c["photo"] = photo
        if member:  # the member's record names her partner
            member["details"].update(member_partner_name=name, member_partner_phone=phone)
        dc = dict(self.profile(c), OTP=str(self.otps.get(c["phone"], "")))
        return {"dataClient": dc, "phone": f["phone"], "key": f["key"], "newName": c["name"],
                "newPhone": c["phone"], "newPhoto": c["photo"], "newKey": f["key"]}, "Profile diperbarui"

    def api_listmember(self, f, files, arg):
        c = self.auth(f)
        if c["user_type"] == "user":
            rows = [m for m in self.clients.values()
                    if m["user_type"] == "member" and m["village_id"] == c["village_id"]]
        else:
            rows = [m for m in [self.member_of(c)] if m]
        rows.sort(key=lambda m: int(m["id"]))
        return {"dataMember": [{"id": m["id"], "member_name": m["name"],
                                "member_partner_name": m["details"]["member_partner_name"],
                                "member_phone": m["phone"], "member_photo": m["photo"]} for m in rows]}, "Daftar member"

    def api_getmember(self, f, files, arg):
        m = self.visible_member(self.auth(f), arg)
        d, partner = m["details"], self.partner_of(m)
        dm = {"idMember": m["id"], "member_name": m["name"], "member_phone": m["phone"],
              "member_pregnancy_week": d["member_pregnancy_week"], "member_partner_name": d["member_partner_name"],
              "member_partner_phone": d["member_partner_phone"], "member_photo": m["photo"],
              "member_partner_photo": partner["photo"] if partner else "", "birth_date": d["birth_date"],
              "pregnancies": d["pregnancies"], "history": d["history"],
              "pregnancy_week_register": d["pregnancy_week_register"]}
        return {"dataMember": dm, "dataBabies": self.babies_of(m)}, "Detail member"

    def api_addmember(self, f, files, arg):
        c = self.auth(f)
        if c["user_type"] != "user":
            raise ApiError(403, "Hanya bidan yang dapat menambah member")
        form = self.member_form(f)
        self.check_phone(None, form["phone"])
        m = {"id": self.next_id(self.clients), "name": form.pop("name"), "phone": form.pop("phone"),
             "photo": "", "user_type": "member", "village_id": c["village_id"],
             "access_id": next((x.get("access_id") for x in self.clients.values() if x["user_type"] == "member"), "2"),
             "created": now(), "details": form}
        m["photo"] = self.save_photo(files, "member_photo") or ""
        self.clients[m["id"]] = m
        return self.add_member_answer(m), "Member ditambahkan"

    def api_updatemember(self, f, files, arg):
        c = self.auth(f)
        m = self.visible_member(c, need(f, "member_id"))
        form = self.member_form(f)
        partner = self.partner_of(m)
        self.check_phone(m, form["phone"])
        if partner:
            self.check_phone(partner, form["member_partner_phone"])
            if form["member_partner_phone"] == form["phone"]:
                raise ApiError(409, "Nomor member dan pasangan tidak boleh sama")
        photo = self.save_photo(files, "member_photo")
        m["name"] = form.pop("name")
        self.set_phone(m, form.pop("phone"))
        m["details"].update(form)
        if photo:
            m["photo"] = photo
        if partner:
            partner["name"] = form["member_partner_name"]
            self.set_phone(partner, form["member_partner_phone"])
        return self.add_member_answer(m), "Member diperbarui"

    def api_getbaby(self, f, files, arg):
        m = self.visible_member(self.auth(f), arg)
        return {"dataBabies": self.babies_of(m)}, "Daftar anak"

    def baby_form(self, f):
        return {"name": need(f, "name"), "birth_date": date(f, "birth_date"),
                "child_number": str(number(f, "child_number")), "sex": need(f, "sex")}

    def api_addbaby(self, f, files, arg):
        c = self.auth(f)
        form = self.baby_form(f)
        m = self.visible_member(c, need(f, "member_id"))
        b = dict(form, id=self.next_id(self.babies), member_id=m["id"])
        self.babies[b["id"]] = b
        return {"newDataMember": dict(form, member_id=m["id"])}, "Data anak ditambahkan"

    def api_updatebaby(self, f, files, arg):
        c = self.auth(f)
        form = self.baby_form(f)
        b = self.babies.get(str(number(f, "baby_id")))
        if not b:
            raise ApiError(404, "Data anak tidak ditemukan")
        self.visible_member(c, b["member_id"])
        b.update(form)
        return {"newDataMember": form}, "Data anak diperbarui"

    def api_listchat(self, f, files, arg):
        c = self.auth(f)
        village = self.villages.get(c["village_id"], {"name": ""})
        if c["user_type"] == "user":
            people = [(m, self.last_time(m["id"], c["id"], m["created"])) for m in self.clients.values()
                      if m["user_type"] == "member" and m["village_id"] == c["village_id"]]
        else:
            m = self.member_of(c)
            people = [(e, self.last_time(m["id"], e["id"], e["created"]) if m else e["created"])
                      for e in self.clients.values() if e["user_type"] == "user" and e["village_id"] == c["village_id"]]
        people.sort(key=lambda p: (p[1], int(p[0]["id"])), reverse=True)
        dc = dict(self.profile(c), idAccess=c.get("access_id", ""))
        return {"villageName": village["name"], "dataClient": dc,
                "dataToClient": [{"id": p["id"], "name": p["name"], "photo": p["photo"], "created": t}
                                 for p, t in people]}, "Daftar kontak"

    def pair(self, c, raw_to):
        """(member, midwife) of the conversation between the caller and to_id."""
        to_id = str(number({"to_id": raw_to}, "to_id"))
        if c["user_type"] == "user":
            return self.visible_member(c, to_id), c
        m, e = self.member_of(c), self.clients.get(to_id)
        if not m or not e:
            raise ApiError(404, "Tujuan tidak ditemukan")
        if e["user_type"] != "user" or e["village_id"] != m["village_id"]:
            raise ApiError(403, "Tujuan bukan bidan desa Anda")
        return m, e

    def api_consultation(self, f, files, arg):
        c = self.auth(f)
        m, e = self.pair(c, f.get("to_id"))
        rows = sorted((x for x in self.messages.values() if x["member_id"] == m["id"] and x["expert_id"] == e["id"]),
                      key=lambda x: (x["created"], int(x["id"])))
        side = lambda x: (self.clients.get(x["sender_id"]) or {}).get("user_type") in ("member", "member_patner")
        return {"dataUser": self.data_user(c),
                "dataConsult": [{"type": "1" if side(x) else "2", "expert_name": e["name"], "member_name": m["name"],
                                 "message": x["message"], "created": x["created"]} for x in rows],
                "paging": {"previous": ""}}, "Percakapan"

    def api_postchat(self, f, files, arg):
        c = self.auth(f)
        m, e = self.pair(c, f.get("to_id"))
        msg = {"id": self.next_id(self.messages), "member_id": m["id"], "expert_id": e["id"],
               "sender_id": c["id"], "message": need(f, "message"), "created": now()}
        self.messages[msg["id"]] = msg
        return {"dataUser": self.data_user(c), "insert_id": msg["id"],
                "dataInsert": {"id": msg["id"], "message": msg["message"], "created": msg["created"]}}, "Pesan terkirim"


# endpoint name under /api/ -> HTTP method; State.api_<name> answers it
ROUTES = {"login": "POST", "otpverify": "POST", "profile": "POST", "listmember": "GET", "getmember": "GET",
          "addmember": "POST", "updatemember": "POST", "getbaby": "GET", "addbaby": "POST", "updatebaby": "POST",
          "listchat": "POST", "consultation": "POST", "postchat": "POST"}
WITH_ARG = {"getmember", "getbaby"}   # these take the member id as the last path segment


def parse_multipart(body, ctype):
    """Text parts -> fields, parts with a filename and content -> files {name: (filename, bytes)}."""
    m = re.search(r'boundary="?([^";]+)"?', ctype)
    if not m:
        raise ApiError(400, "multipart tanpa boundary")
    fields, files = {}, {}
    for chunk in body.split(b"--" + m.group(1).encode())[1:]:
        if chunk.startswith(b"--"):
            break
        head, _, content = chunk.removeprefix(b"\r\n").partition(b"\r\n\r\n")
        content = content.removesuffix(b"\r\n")
        info = Message()
        for line in head.decode("utf-8", "replace").split("\r\n"):
            if ":" in line:
                k, v = line.split(":", 1)
                info[k.strip()] = v.strip()
        name = info.get_param("name", header="content-disposition")
        filename = info.get_param("filename", header="content-disposition")
        if name is None:
            continue
        if filename is not None:
            if content:
                files[name] = (filename, content)
        else:
            fields[name] = content.decode("utf-8", "replace")
    return fields, files


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "BackendStandIn/1.0"

    def do_GET(self):
        self.dispatch("GET")

    def do_POST(self):
        self.dispatch("POST")

    def send(self, code, body, ctype, extra=()):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        for k, v in extra:
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, code, status, message, data, extra=()):
        body = json.dumps({"status": status, "message": message, "data": data}, ensure_ascii=False).encode()
        self.send(code, body, "application/json; charset=utf-8", extra)

    def read_body(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            out = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                        pass
                    return out
                out += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def dispatch(self, method):
        state = self.server.state
        try:
            body = self.read_body()
            path = urlsplit(self.path).path
            if path.rstrip("/") == "/about" and method == "GET":
                return self.send(200, ABOUT.encode(), "text/html; charset=utf-8")
            if path.startswith("/assets/uploads/") and method == "GET":
                return self.serve_upload(unquote(path[len("/assets/uploads/"):]))
            name, _, arg = path.removeprefix("/api/").partition("/") if path.startswith("/api/") else ("", "", "")
            if name not in ROUTES or (arg.strip("/") and name not in WITH_ARG):
                raise ApiError(404, "Alamat tidak ditemukan")
            want = ROUTES[name]
            if method != want:
                return self.send_json(405, False, f"Gunakan {want}", None, [("Allow", want)])
            ctype = self.headers.get("Content-Type", "")
            files = {}
            if method == "GET":
                fields = {k: self.headers.get(k) for k in ("phone", "key") if self.headers.get(k) is not None}
            elif ctype.lower().startswith("multipart/form-data"):
                fields, files = parse_multipart(body, ctype)
            else:
                qs = parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True)
                fields = {k: v[0] for k, v in qs.items()}
            with state.lock:
                data, message = getattr(state, "api_" + name)(fields, files, unquote(arg.strip("/")))
            self.send_json(200, True, message, data)
        except ApiError as e:
            self.send_json(e.code, False, e.message, None)
        except Exception as e:  # a bug here must still answer with JSON, not drop the connection
            self.log_error("internal error: %s", traceback.format_exc())
            self.send_json(500, False, "Kesalahan server", None)

    def serve_upload(self, name):
        p = os.path.join(self.server.state.upload_dir, name)
        if not re.fullmatch(r"[A-Za-z0-9][A-Za-z0-9._-]*", name) or not os.path.isfile(p):
            raise ApiError(404, "Berkas tidak ditemukan")
        with open(p, "rb") as fh:
            data = fh.read()
        ctype = ("image/png" if data.startswith(b"\x89PNG") else "image/jpeg" if data.startswith(b"\xff\xd8")
                 else mimetypes.guess_type(name)[0] or "application/octet-stream")
        self.send(200, data, ctype)


def main():
    ap = argparse.ArgumentParser(description="Stand-in for the app's backend server")
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=8000)
    ap.add_argument("--seed", default=os.path.join(HERE, "backend_seed.json"))
    ap.add_argument("--media-base", default=MEDIA_BASE, help="URL prefix given to uploaded files")
    args = ap.parse_args()
    with open(args.seed, encoding="utf-8") as fh:
        seed = json.load(fh)
    upload_dir = tempfile.mkdtemp(prefix="backend-uploads-")
    # The dashboard slider shows these three; plain coloured placeholders stand in for them.
    for fname, rgb in (("logo_small.png", (233, 30, 99)), ("slider1.jpeg", (129, 212, 250)),
                       ("slider2.jpeg", (165, 214, 167))):
        with open(os.path.join(upload_dir, fname), "wb") as fh:
            fh.write(png(64, 32, rgb))
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    server.daemon_threads = True
    server.state = State(seed, upload_dir, args.media_base)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    print(f"backend stand-in ready on http://{args.host}:{server.server_address[1]}/ (uploads in {upload_dir})",
          flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()
        shutil.rmtree(upload_dir, ignore_errors=True)


if __name__ == "__main__":
    main()
