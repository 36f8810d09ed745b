# XMPP provisioning for the backend replacement: accounts, rooms, subjects, join/leave notices and
# the admin's "join this room" command on the stand-in chat server (stubs/prosody), through its
# mod_fulltime_admin on http://127.0.0.1:5280/fulltime_admin/. FULLTIME_XMPP_HOST must be the same
# as for stubs/prosody/start.sh (default localhost).
import hashlib
import json
import os
import time
import urllib.request

HOST = os.environ.get("FULLTIME_XMPP_HOST", "localhost")
MUC_HOST = "conference." + HOST
URL = "http://127.0.0.1:5280/fulltime_admin/"


def _post(action, data):
    request = urllib.request.Request(URL + action, json.dumps(data).encode(),
                                     {"Content-Type": "application/json"})
    with urllib.request.urlopen(request, timeout=10) as response:
        response.read()


def password_for(user_id, email):
    # The app's XMPPUtils.genUserPassword (String.format writes a missing email as "null").
    text = "%d_squadra_%s_squadra_" % (int(user_id), "null" if email is None else email)
    return hashlib.md5(text.encode()).hexdigest()


def user_jid(user_id):
    return "%s@%s" % (user_id, HOST)


def room_jid(group_id):
    return "%s@%s" % (group_id, MUC_HOST)


def create_user(user_id, password):
    # Makes the account <id>@<host>, or sets its password when it exists.
    _post("user", {"user": str(user_id), "password": password})


def create_room(group_id, name, member_ids):
    # Makes the room <groupId>@conference.<host> if missing (persistent, not locked, subject =
    # name) and makes member_ids its members; again with more ids adds them. Returns the room JID.
    _post("room", {"group": str(group_id), "name": name, "members": [str(i) for i in member_ids]})
    return room_jid(group_id)


def set_subject(group_id, name):
    _post("subject", {"group": str(group_id), "name": name})


def notice(group_id, user, join=True):
    # user: the REST user dict (id, display_name, avatar, jid). The app reads each field as
    # the one text of its element, so none may be empty.
    _post("notice", {"group": str(group_id), "id": str(time.time_ns() // 1000), "join": join, "user": {
        "id": str(user["id"]),
        "display_name": user.get("display_name") or str(user["id"]),
        "avatar": user.get("avatar") or "none",
        "jid": user.get("jid") or user_jid(user["id"]),
    }})


def admin_join_command(user_id, room_jid):
    # A normal message from admin@<host>/ruby to every online resource of the user (kept offline
    # otherwise), body = the room JID.
    _post("command", {"to": user_jid(user_id), "body": room_jid})
