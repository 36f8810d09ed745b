-- Prosody module of the stand-in chat server: what the backend replacement (stubs/server/xmpp_admin.py)
-- asks of the XMPP side, as JSON POSTs on http://127.0.0.1:5280/fulltime_admin/<action>. It makes
-- the admin account at load, accounts, rooms, room subjects, join/leave notices and the admin's
-- "join this room" command.
local usermanager = require "core.usermanager";
local json = require "util.json";
local st = require "util.stanza";

local host = module.host;
local muc_host = "conference." .. host;

if not usermanager.user_exists("admin", host) then
    usermanager.create_user("admin", os.getenv("FULLTIME_XMPP_ADMIN_PASSWORD") or "admin", host);
end

local function get_room(group_id)
    return prosody.hosts[muc_host].modules.muc.get_room_from_jid(group_id .. "@" .. muc_host);
end

local actions = {};

-- {user, password}: makes the account <user>@<host>, or sets its password.
function actions.user(data)
    if usermanager.user_exists(data.user, host) then
        return usermanager.set_password(data.user, data.password, host);
    end
    return usermanager.create_user(data.user, data.password, host);
end

-- {group, name, members}: makes the room <group>@conference.<host> if missing (persistent, not
-- locked, subject = name) and makes the members its members.
function actions.room(data)
    local room = get_room(data.group);
    if not room then
        room = prosody.hosts[muc_host].modules.muc.create_room(data.group .. "@" .. muc_host);
        room:set_persistent(true);
        room:set_name(data.name);
        room:set_subject(room.jid, data.name);
    end
    for _, member in ipairs(data.members or {}) do
        room:set_affiliation(true, member .. "@" .. host, "member");
    end
    return room:save(true);
end

-- {group, name}: changes the room's subject; occupants get it from the room's bare JID.
function actions.subject(data)
    local room = get_room(data.group);
    room:set_name(data.name);
    room:set_subject(room.jid, data.name);
    return room:save(true);
end

-- {group, id, join, user: {id, display_name, avatar, jid}}: a groupchat message from the room with
-- <join xmlns='squadra:user_join'> (or <leave xmlns='squadra:user_leave'>) holding the user; kept
-- in the room's history.
function actions.notice(data)
    local room = get_room(data.group);
    local msg = st.message({ from = room.jid, type = "groupchat", id = data.id });
    if data.join then
        msg:tag("join", { xmlns = "squadra:user_join" });
    else
        msg:tag("leave", { xmlns = "squadra:user_leave" });
    end
    msg:tag("user", { xmlns = "squadra:user" })
        :text_tag("id", data.user.id)
        :text_tag("display_name", data.user.display_name)
        :text_tag("avatar", data.user.avatar)
        :text_tag("jid", data.user.jid)
        :up():up();
    msg:tag("store", { xmlns = "urn:xmpp:hints" }):up();
    return room:broadcast_message(msg);
end

-- {to, body}: a normal message from admin@<host>/ruby.
function actions.command(data)
    module:send(st.message({ from = "admin@" .. host .. "/ruby", to = data.to, type = "normal" })
        :text_tag("body", data.body));
    return true;
end

local function handle(event, action)
    local ok, err = actions[action](json.decode(event.request.body));
    if not ok then
        event.response.status_code = 500;
        return tostring(err);
    end
    return "ok";
end

module:depends("http");
module:provides("http", {
    route = {
        ["POST /*"] = handle;
    };
});
