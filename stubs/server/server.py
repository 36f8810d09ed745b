#!/usr/bin/env python3
"""Replacement for the app's REST backend, for local runs and tests.

One process keeps everything in memory: users, session tokens, follows, bets, chat groups,
friendship invites and device tokens are made by the calls; teams, competitions, matches, cards
and newspaper covers come from seed.json beside this file. Seed times are offsets from now, so
today's, live, upcoming and finished matches always are what they say (replies are stable within
a minute).

Start: python3 stubs/server/server.py   (prints "ready" on stdout once it listens; one line per
request on stderr)
Env:   FULLTIME_PORT (3000), FULLTIME_XMPP_HOST (localhost), FULLTIME_MINIMUM_VERSION (1)
Paths: the app's calls under /v2/ (".json" optional); the URL shortener at /urlshortener/v1/url
       and its short links /s/<code>; generated images /img/<name>.png; article and paper pages
       /source/<id>; PUT /control/settings/app {"minimum_version": n} changes the version gate.
"""
import hashlib
import html
import json
import os
import re
import secrets
import struct
import sys
import threading
import time
import traceback
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

import xmpp_admin

PORT = int(os.environ.get('FULLTIME_PORT', '3000'))
XMPP_HOST = os.environ.get('FULLTIME_XMPP_HOST', 'localhost')
APP_SETTINGS = {'minimum_version': int(os.environ.get('FULLTIME_MINIMUM_VERSION', '1'))}

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'seed.json'), encoding='utf-8') as f:
    SEED = json.load(f)
PAGE = SEED['settings']['page_size']
LANGS = {l['id']: l for l in SEED['languages']}
COUNTRIES = {c['code']: c for c in SEED['countries']}
TEAMS = {t['id']: t for t in SEED['teams']}
COMPS = {c['id']: c for c in SEED['competitions']}
PHASES = {p['id']: dict(p, competition=c['id']) for c in SEED['competitions'] for p in c['phases']}
MATCHES = {m['id']: m for m in SEED['matches']}
CARDS = {c['id']: c for c in SEED['cards']}
ARTICLES = {a['id']: a for c in SEED['cards'] for a in c['articles']}
COVERS = {c['id']: c for c in SEED['newspaper_covers']}
for _m in MATCHES.values():
    _m['comp'] = PHASES[_m['phase']]['competition']
# The app keeps every card in one table by id, so match and event cards get ids of their own.
MATCH_CARD, EVENT_CARD = 10000, 20000
COLOURS = {}
for _kind, _items in (('team', TEAMS), ('comp', COMPS), ('cover', COVERS), ('art', ARTICLES)):
    for _id, _it in _items.items():
        COLOURS['%s_%d' % (_kind, _id)] = _it['color']
for _c in CARDS.values():
    COLOURS['card_%d' % _c['id']] = _c['articles'][0]['color']
EMAIL = re.compile(r'[^@\s]+@[^@\s]+\.[^@\s]+$')

LOCK = threading.Lock()
USERS, TOKENS, GROUPS, BETS, SHORT_URLS, PUSH_IDS = {}, {}, {}, {}, {}, {}
INVITES = []  # (inviting user id, 'user' | 'facebook' | 'email', value)
NOW = 0  # this request's time, whole minutes
BASE = ''  # this request's http://host:port


class Chat:
    """Chat duties over XMPP (accounts, rooms, notices) on the prosody of stubs/prosody, through
    xmpp_admin. Each point is called where the REST side changes. Without prosody running they are
    logged and skipped, so the REST side still answers."""

    @staticmethod
    def _do(work):
        try:
            work()
        except OSError as e:
            print('xmpp: %s' % e, file=sys.stderr)

    @staticmethod
    def user_created(user):
        Chat._do(lambda: xmpp_admin.create_user(user['id'], xmpp_admin.password_for(user['id'], user['email'])))

    @staticmethod
    def group_created(group):
        Chat.group_grew(group, group['members'])

    @staticmethod
    def group_grew(group, new_user_ids):
        def work():
            xmpp_admin.create_room(group['id'], group['name'], new_user_ids)
            for uid in new_user_ids:
                xmpp_admin.notice(group['id'], pub_user(USERS[uid]))
                xmpp_admin.admin_join_command(uid, xmpp_admin.room_jid(group['id']))
        Chat._do(work)

    @staticmethod
    def group_renamed(group):
        Chat._do(lambda: xmpp_admin.set_subject(group['id'], group['name']))

    @staticmethod
    def group_left(group, user_id):
        Chat._do(lambda: xmpp_admin.notice(group['id'], pub_user(USERS[user_id]), join=False))

    @staticmethod
    def message_posted(group, user, text):
        Chat._push(group, user, message=text)

    @staticmethod
    def card_posted(group, user, card_id):
        Chat._push(group, user, card_id=card_id)

    @staticmethod
    def _push(group, user, **what):
        # Push fan-out only (the message itself travels over the room): there is no push service
        # here, so the push to the other members is kept on the group (GET chat_groups/<id>/pushes).
        others = [i for i in group['members'] if i != user['id']]
        group.setdefault('pushes', []).append(dict(what, user_id=user['id'], to=others))


class HttpError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status, self.message = status, message


ROUTES = []


def route(method, pattern, auth='user', v2=True):
    """auth: 'none' ignores the token; 'opt' uses it when sent; 'user' needs it. A token that is
    sent but unknown is a 401 unless auth is 'none'."""
    def add(fn):
        ROUTES.append((method, re.compile(pattern), auth, v2, fn))
        return fn
    return add


# ---------------------------------------------------------------- helpers

def iso(ts):
    return time.strftime('%Y-%m-%dT%H:%M:%SZ', time.gmtime(ts))


def today():
    lt = time.localtime(NOW)
    start = int(time.mktime((lt.tm_year, lt.tm_mon, lt.tm_mday, 0, 0, 0, 0, 0, -1)))
    return start, start + 86400


def img(name):
    return '%s/img/%s.png' % (BASE, name)


def known(table, key, what):
    obj = table.get(int(key))
    if obj is None:
        raise HttpError(404, 'No such %s' % what)
    return obj


def id_list(values, table):
    out = []
    for v in values or []:
        if int(v) in table and int(v) not in out:
            out.append(int(v))
    return out


def png(colour, w=64, h=64):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    row = b'\x00' + bytes.fromhex(colour.lstrip('#')[:6]) * w
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(row * h)) + chunk(b'IEND', b''))


# ---------------------------------------------------------------- users

def pw_hash(password, salt):
    return hashlib.sha256((salt + password).encode()).hexdigest()


def new_user(email, name, password=None, facebook_id=None, country='GB', uid=None, **follows):
    uid = uid or max(USERS, default=0) + 1
    salt = secrets.token_hex(8)
    u = dict(id=uid, email=email, name=name, salt=salt, pw=pw_hash(password, salt) if password else None,
             fb=facebook_id, main=None, teams=[], comps=[], matches=[], devices=set(), push_off=set(),
             langs={COUNTRIES.get(country, COUNTRIES['GB'])['language']})
    u.update(follows)
    USERS[uid] = u
    Chat.user_created(u)
    return u


def find_user(kind, value):
    """kind: 'email' (any case), 'facebook' (Facebook id) or 'user' (user id)."""
    value = str(value if value is not None else '').strip().lower()
    for u in USERS.values():
        if value and value == {'email': u['email'].lower(), 'facebook': str(u['fb'] or ''), 'user': str(u['id'])}[kind]:
            return u
    return None


def all_teams(u):
    return ([u['main']] if u['main'] else []) + [t for t in u['teams'] if t != u['main']]


def pub_user(u):
    return dict(id=u['id'], display_name=u['name'], avatar=img('user_%d' % u['id']), email=u['email'],
                facebook_id=str(u['fb']) if u['fb'] else None, jid='%d@%s' % (u['id'], XMPP_HOST))


def push_settings(u):
    items = [('Team', t) for t in all_teams(u)] + [('ChatGroup', g['id']) for g in my_groups(u)]
    out = []
    for kind, pid in items + [('CardArticlePushNotification', 0)]:
        sid = PUSH_IDS.setdefault((u['id'], kind, pid), len(PUSH_IDS) + 1)
        out.append(dict(id=sid, enabled=sid not in u['push_off'], pushable_id=pid, pushable_type=kind))
    return out


def auth_json(u, token):
    d = pub_user(u)
    d.update(facebook_id=u['fb'] or 0, authentication_token=token, superuser=0, premium_user=0,
             max_teams_number=SEED['settings']['max_teams_number'],
             main_team=team_json(u['main']) if u['main'] else None,
             teams=[team_json(t) for t in all_teams(u) if t != u['main']],
             competitions=[comp_json(c) for c in u['comps']],
             languages=[dict(l, selected=l['id'] in u['langs']) for l in SEED['languages']],
             push_notification_settings=push_settings(u))
    return d


def start_session(u):
    token = secrets.token_hex(20)
    TOKENS[token] = u['id']
    return auth_json(u, token)


def following_json(u):
    return dict(main_team=team_json(u['main']) if u['main'] else None,
                teams=[team_json(t) for t in all_teams(u) if t != u['main']],
                competitions=[comp_json(c) for c in u['comps']],
                matches=[match_card(MATCHES[m], u) for m in u['matches']])


# ---------------------------------------------------------------- teams, competitions, matches

def team_json(tid):
    t = TEAMS[tid]
    return dict(id=tid, name=t['name'], common_name=t['common_name'], short_name=t['short_name'], color=t['color'],
                img_url=img('team_%d' % tid), big_img_url=img('team_%d_big' % tid),
                header_img_url=img('team_%d_header' % tid))


def comp_json(cid, with_teams=False):
    c = COMPS[cid]
    d = dict(id=cid, name=c['name'], color=c['color'], country_id=c['country_id'], is_league=c['is_league'],
             total_teams=len(c['teams']), total_rounds=c['total_rounds'], phases_count=len(c['phases']),
             img_url=img('comp_%d' % cid), big_img_url=img('comp_%d_big' % cid),
             header_img_url=img('comp_%d_header' % cid))
    if with_teams:  # CompetitionWithTeams reads total_rounds as a string
        d.update(total_rounds=str(c['total_rounds']), teams=[team_json(t) for t in c['teams']])
    return d


def phase_json(pid, entries=False):
    p = PHASES[pid]
    d = dict(id=pid, name=p['name'], short_name=p['short_name'], current=p['current'], has_table=p['has_table'],
             starts_at=iso(NOW + p['days'][0] * 86400), ends_at=iso(NOW + p['days'][1] * 86400),
             phase1_name='', phase2_name='', competition_id=p['competition'])
    if entries:
        d['entries'] = table(pid) if p['has_table'] else [
            match_json(m) for m in sorted(MATCHES.values(), key=kickoff) if m['phase'] == pid]
    return d


def table(pid):
    """Ranking rows worked out from the phase's finished matches."""
    rows = {t: dict(w=0, d=0, l=0, gf=0, ga=0) for t in COMPS[PHASES[pid]['competition']]['teams']}
    for m in MATCHES.values():
        if m['phase'] == pid and m['state'] == 'finished':
            h, a = score(m)
            for tid, scored, let in ((m['home'], h, a), (m['away'], a, h)):
                r = rows[tid]
                r['gf'] += scored
                r['ga'] += let
                r['w' if scored > let else 'd' if scored == let else 'l'] += 1
    pts = {t: 3 * r['w'] + r['d'] for t, r in rows.items()}
    order = sorted(rows, key=lambda t: (-pts[t], rows[t]['ga'] - rows[t]['gf'], -rows[t]['gf'], TEAMS[t]['name']))
    return [dict(id=pid * 1000 + t, rank=i + 1, points=pts[t], matches=r['w'] + r['d'] + r['l'], matches_won=r['w'],
                 matches_drawn=r['d'], matches_lost=r['l'], goals_for=r['gf'], goals_against=r['ga'],
                 team=team_json(t))
            for i, t in enumerate(order) for r in [rows[t]]]


def kickoff(m):
    if m['state'] == 'live':
        return NOW - 60 * (m['minute'] + (15 if m['minute'] > 45 else 0))
    t = NOW + 60 * m['at']
    if m.get('today'):  # kept inside today, whatever the hour
        start, end = today()
        t = min(max(t, start + 60), end - 60)
    return t


def events(m):
    """The seed events that have happened: all once finished, up to the current minute when live."""
    if m['state'] == 'upcoming':
        return []
    return [e for e in m.get('events', []) if m['state'] == 'finished' or e[0] <= m['minute']]


def score(m):
    if 'events' not in m:
        return tuple(m.get('score', (0, 0)))
    goals = [e[2] for e in events(m) if e[1] == 'G']
    return goals.count('h'), goals.count('a')


EVENT_TEXT = {'KO': 'Kick-off', 'G': 'Goal', 'Y': 'Yellow card', 'RD': 'Red card', 'Sub': 'Substitution'}


def event_cards(m):
    ko, h, a, out = kickoff(m), 0, 0, []
    for i, (minute, code, side, person, person2) in enumerate(events(m)):
        second = minute > 45 or minute == 45 and code == 'KO'
        if code == 'G':
            h, a = h + (side == 'h'), a + (side == 'a')
        at = ko + 60 * (minute + (15 if second else 0))
        eid = m['id'] * 100 + i + 1
        ev = dict(id=eid, match_id=m['id'], short_description=code, description=EVENT_TEXT.get(code, code),
                  reason='', minute=str(minute), time=at * 1000, sort=i + 1, info='',
                  period='Second half' if second else 'First half', period_short='2H' if second else '1H',
                  person_name=person, person2_name=person2, person_short_name=person and person.split()[-1],
                  person2_short_name=person2 and person2.split()[-1], home_goals=h, away_goals=a,
                  home_event=side == 'h', home_team=team_json(m['home']), away_team=team_json(m['away']))
        out.append(card_base(EVENT_CARD + eid, 'event', at, event=ev))
    return out


def match_json(m, user=None, detail=False):
    live = m['state'] == 'live'
    period, status = ('2' if m.get('minute', 0) <= 45 else '4', 8) if live else \
        {'finished': ('11', 128), 'upcoming': ('1', 4)}[m['state']]
    ko, (h, a) = kickoff(m), score(m)
    d = dict(id=m['id'], period=period, status=status, home_goals=h, away_goals=a, home_team=team_json(m['home']),
             away_team=team_json(m['away']), played_at=iso(ko), started_at=iso(ko),
             current_period_started_at=None, city=m['city'], stadium=m['stadium'], referee=m.get('referee', ''),
             competition=COMPS[m['comp']]['name'], video_url='', leg=0, first_leg_score=0, first_leg_id=0,
             aggregate_winner_id=0, spectators=m.get('spectators', 0), round=m['round'], phase=phase_json(m['phase']),
             time_unknown=False, date_unknown=False, cards=event_cards(m) if detail else [])
    if live:
        # This field goes out as the backend's clock time (UTC+2) marked as UTC: the app reads it
        # so (MatchExtensions.getMatchCurrentMinute adds the two hours to "now").
        d['current_period_started_at'] = iso(NOW - 60 * (m['minute'] - (45 if m['minute'] > 45 else 0)) + 7200)
    bets = BETS.get(m['id'], {})
    if user and user['id'] in bets:  # the stats cell reads the user's own bet too
        d['bet'] = dict(zip(('home_team_score', 'away_team_score'), bets[user['id']]))
    if m['state'] == 'upcoming' or bets:  # without stats the app shows no bet row
        home, away = sum(x > y for x, y in bets.values()), sum(x < y for x, y in bets.values())
        d['bet_stats'] = dict(home_wins=home, draws=len(bets) - home - away, away_wins=away)  # counts of bets
    return d


def card_base(cid, kind, at, **more):
    d = dict(id=cid, type=kind, created_at=iso(at), comments_count=0, up_votes_count=0, down_votes_count=0,
             vote_status=0, media_url='', is_top=False, article_ids=[])
    d.update(more)
    return d


def match_card(m, user=None, detail=False):
    return card_base(MATCH_CARD + m['id'], 'Match', kickoff(m), match=match_json(m, user, detail))


def match_cards(ms, user, reverse=False, offset=None):
    ms = sorted(ms, key=kickoff, reverse=reverse)
    if offset is not None:
        ms = ms[offset:offset + PAGE]
    return {'matches': [match_card(m, user) for m in ms]}


def featured(ms):
    """The live match, else the next one, else the last one."""
    live = [m for m in ms if m['state'] == 'live']
    up = sorted((m for m in ms if m['state'] == 'upcoming'), key=kickoff)
    done = sorted((m for m in ms if m['state'] == 'finished'), key=kickoff, reverse=True)
    return (live + up + done or [None])[0]


def is_today(m):
    start, end = today()
    return m['state'] == 'live' or start <= kickoff(m) < end


# ---------------------------------------------------------------- cards

def linked(table_, ids):
    return [dict(id=i, name=table_[i]['name'], common_name=table_[i].get('common_name', table_[i]['name']),
                 color=table_[i]['color']) for i in ids]


def card_time(c):
    return NOW + 60 * c['at']


def article_json(c, a):
    i = c['articles'].index(a)
    return dict(id=a['id'], title=a['title'], description=a['description'], body=a['body'],
                url='%s/source/%d' % (BASE, a['id']), source_name=a['source_name'], img_url=img('art_%d' % a['id']),
                main_color=a['color'], date=iso(card_time(c) - 420 * i),
                teams=linked(TEAMS, c['teams']), competitions=linked(COMPS, c['competitions']))


def card_json(c, article_id=None):
    main = next((a for a in c['articles'] if a['id'] == article_id), c['articles'][0])
    with_media = c.get('media') or c['type'] == 'Rumour'  # a rumour's image comes from media_url only
    return card_base(c['id'], c['type'], card_time(c), comments_count=c['comments'], up_votes_count=c['votes'][0],
                     down_votes_count=c['votes'][1], media_url=img('card_%d' % c['id']) if with_media else '',
                     is_top=c.get('is_top', False), article_ids=[a['id'] for a in c['articles']],
                     main_article=article_json(c, main))


def cards_about(teams, comps):
    return [c for c in CARDS.values() if set(c['teams']) & set(teams) or set(c['competitions']) & set(comps)]


def cards_page(r, cards):
    page, per = max(int(r.q.get('page') or 1), 1), max(int(r.q.get('per_page') or 20), 1)
    cards = sorted(cards, key=lambda c: -c['at'])[(page - 1) * per:page * per]
    return {'cards': [card_json(c) for c in cards]}


# ---------------------------------------------------------------- chat groups and friends

def my_groups(u):
    return [g for _, g in sorted(GROUPS.items()) if u['id'] in g['members']]


def group_json(g):
    owner = USERS.get(g['owner'])
    return dict(id=g['id'], jid='%d@conference.%s' % (g['id'], XMPP_HOST), name=g['name'],
                created_at=iso(g['created']), owner=pub_user(owner) if owner else None,
                users=[pub_user(USERS[i]) for i in g['members'] if i != g['owner']])


def member_group(r, gid):
    g = known(GROUPS, gid, 'group')
    if r.user['id'] not in g['members']:
        raise HttpError(403, 'Not a member of this group')
    return g


INVITE_KEYS = (('user', 'user_ids'), ('facebook', 'facebook_ids'), ('email', 'emails'))


def named_users(r):
    """Ids of the known users a body names; unknown Facebook ids and emails are kept as invites."""
    found = []
    for kind, key in INVITE_KEYS:
        for value in r.body.get(key) or []:
            u = find_user(kind, value)
            if u and u['id'] not in found and u is not r.user:
                found.append(u['id'])
            elif not u:
                INVITES.append((r.user['id'], kind, str(value)))
    return found


def friends_of(u):
    """Users who share a group with u, or whom u invited, or who invited u."""
    ids = {i for g in my_groups(u) for i in g['members']}
    for inviter, kind, value in INVITES:
        invited = find_user(kind, value)
        if invited and inviter == u['id']:
            ids.add(invited['id'])
        if invited is u:
            ids.add(inviter)
    ids.discard(u['id'])
    return [USERS[i] for i in sorted(ids)]


# ---------------------------------------------------------------- session and settings

@route('POST', 'auth/login', 'none')
def login(r):
    u = find_user('email', r.body.get('email'))
    if not u or not u['pw'] or pw_hash(str(r.body.get('password') or ''), u['salt']) != u['pw']:
        raise HttpError(401, 'Invalid email or password')
    return start_session(u)


@route('POST', 'users', 'none')
def signup(r):
    p = r.body.get('user') or {}
    email, name, password = (str(p.get(k) or '').strip() for k in ('email', 'name', 'password'))
    # Errors go back as 200 {"error": text}: the sign-up screen shows that text.
    if not EMAIL.match(email):
        return {'error': 'Email is invalid'}
    if find_user('email', email):
        return {'error': 'Email has already been taken'}
    if len(password) < 6:
        return {'error': 'Password is too short (minimum is 6 characters)'}
    if not name:
        return {'error': "Name can't be blank"}
    return start_session(new_user(email, name, password, country=str(r.body.get('country_code') or 'GB').upper()))


def facebook_id(body):
    """Taken from the access token (digits: that number; otherwise a number made from it)."""
    if body.get('facebook_id'):
        return int(body['facebook_id'])
    token = str(body.get('access_token') or '')
    if not token:
        raise HttpError(422, 'access_token is missing')
    return int(token) if token.isdigit() else int(hashlib.sha1(token.encode()).hexdigest()[:13], 16)


@route('POST', 'auth/facebook/connect', 'none')
def facebook_connect(r):
    fb, email = facebook_id(r.body), str(r.body.get('email') or '').strip()
    u = find_user('facebook', fb)
    if not u:
        if not EMAIL.match(email):
            raise HttpError(422, 'The Facebook account has no usable email')
        u = find_user('email', email)
        if u and u['fb']:
            raise HttpError(422, 'The email belongs to another Facebook account')
        if u:
            u['fb'] = fb
        else:
            u = new_user(email, email.split('@')[0], facebook_id=fb,
                         country=str(r.body.get('country_code') or 'GB').upper())
    return start_session(u)


@route('POST', 'auth/facebook/link')
def facebook_link(r):
    fb = facebook_id(r.body)
    other = find_user('facebook', fb)
    if other and other is not r.user:
        raise HttpError(422, 'The Facebook account is linked to another user')
    r.user['fb'] = fb
    return auth_json(r.user, r.token)


@route('POST', 'auth/reset_password', 'none')
def reset_password(r):
    if not find_user('email', r.body.get('email')):
        raise HttpError(404, 'Email not found')
    return {'message': 'Password reset instructions sent'}


@route('GET', 'auth/logout')
def logout(r):
    TOKENS.pop(r.token, None)
    return {}


@route('GET', 'settings/app', 'none')
def app_settings(r):
    return dict(APP_SETTINGS)


@route('PUT', 'control/settings/app', 'none', v2=False)
def control_app_settings(r):
    APP_SETTINGS['minimum_version'] = int(r.body.get('minimum_version', APP_SETTINGS['minimum_version']))
    return dict(APP_SETTINGS)


@route('POST', 'device_tokens')
def device_token(r):
    token = str(r.body.get('device_token') or '')
    if not token:
        raise HttpError(422, 'device_token is missing')
    for u in USERS.values():  # a device belongs to the user who registered it last
        u['devices'].discard(token)
    r.user['devices'].add(token)
    return {'device_token': token, 'device_type': r.body.get('device_type', 'Android')}


@route('GET', 'device_tokens')
def device_tokens(r):  # not called by the app: lets tests see the devices kept for the user
    return {'device_tokens': sorted(r.user['devices'])}


@route('GET', 'users/edit')
def user_settings(r):
    return auth_json(r.user, r.token)


@route('PUT', 'users')
def user_update(r):
    langs = id_list(r.body.get('language_ids'), LANGS)
    if langs:
        r.user['langs'] = set(langs)
    return auth_json(r.user, r.token)


@route('PUT', 'settings/push')
def push_update(r):
    for s in r.body.get('settings') or []:
        (r.user['push_off'].discard if s.get('enabled', True) else r.user['push_off'].add)(int(s['id']))
    return auth_json(r.user, r.token)


@route('GET', 'settings/push')
def push_get(r):
    ps = push_settings(r.user)
    return {'teams': [p for p in ps if p['pushable_type'] == 'Team'],
            'chat_groups': [p for p in ps if p['pushable_type'] == 'ChatGroup']}


# ---------------------------------------------------------------- onboarding and following

@route('GET', 'competitions/onboarding', 'opt')
def onboarding(r):
    country = COUNTRIES.get(str(r.q.get('country_code') or '').upper())
    leagues = sorted((c for c in COMPS.values() if c['is_league']),
                     key=lambda c: (not country or c['country_id'] != country['id'], c['id']))
    return {'competitions': [comp_json(c, True) for c in COMPS], 'leagues': [comp_json(c['id'], True) for c in leagues],
            'all_competitions': [comp_json(c) for c in COMPS]}


@route('GET', 'competitions', 'opt')
def competitions(r):
    return {'competitions': [comp_json(c) for c in COMPS]}


@route('GET', 'user/following')
def following(r):
    return following_json(r.user)


@route('PUT', 'user/following')
def set_following(r):
    u, teams = r.user, id_list(r.body.get('team_ids'), TEAMS)
    if teams:  # the first team is the main team
        u['main'], u['teams'] = teams[0], teams[1:]
    u['comps'] = id_list(r.body.get('competition_ids'), COMPS)
    u['matches'] += [m for m in id_list(r.body.get('match_ids'), MATCHES) if m not in u['matches']]
    return following_json(u)


@route('PUT', 'user/following/teams')
def set_teams(r):
    r.user['teams'] = [t for t in id_list(r.body.get('team_ids'), TEAMS) if t != r.user['main']]
    return following_json(r.user)


@route('POST', 'user/following/competitions')
def add_competitions(r):
    r.user['comps'] += [c for c in id_list(r.body.get('competition_ids'), COMPS) if c not in r.user['comps']]
    return following_json(r.user)


def follow(r, key, table_, what, ident, on):
    ident = known(table_, ident, what)['id']
    if on and ident not in r.user[key] and not (key == 'teams' and ident == r.user['main']):
        r.user[key].append(ident)
    if not on and ident in r.user[key]:
        r.user[key].remove(ident)
    return following_json(r.user)


route('POST', r'teams/(\d+)/follow')(lambda r, i: follow(r, 'teams', TEAMS, 'team', i, True))
route('DELETE', r'teams/(\d+)/follow')(lambda r, i: follow(r, 'teams', TEAMS, 'team', i, False))
route('POST', r'competitions/(\d+)/follow')(lambda r, i: follow(r, 'comps', COMPS, 'competition', i, True))
route('DELETE', r'competitions/(\d+)/follow')(lambda r, i: follow(r, 'comps', COMPS, 'competition', i, False))
route('POST', r'matches/(\d+)/follow')(lambda r, i: follow(r, 'matches', MATCHES, 'match', i, True))


# ---------------------------------------------------------------- timeline, cards, covers

@route('GET', 'timeline')
def timeline(r):
    teams, comps = all_teams(r.user), r.user['comps']
    return cards_page(r, cards_about(teams, comps) if teams or comps else list(CARDS.values()))


@route('GET', 'timeline/all', 'opt')
def timeline_all(r):
    return cards_page(r, list(CARDS.values()))


@route('GET', r'timeline/team/(\d+)', 'opt')
def timeline_team(r, tid):
    return cards_page(r, cards_about([known(TEAMS, tid, 'team')['id']], []))


@route('GET', r'timeline/competition/(\d+)', 'opt')
def timeline_competition(r, cid):
    c = known(COMPS, cid, 'competition')
    return cards_page(r, cards_about(c['teams'], [c['id']]))


@route('GET', r'cards/(\d+)', 'opt')
def card(r, cid):
    cid = int(cid)
    if cid - MATCH_CARD in MATCHES:
        return match_card(MATCHES[cid - MATCH_CARD], r.user, True)
    c = known(CARDS, cid, 'card')
    aid = int(r.q['article_id']) if r.q.get('article_id') else None
    if aid is not None and aid not in [a['id'] for a in c['articles']]:
        raise HttpError(404, 'No such article in this card')
    return card_json(c, aid)


@route('GET', r'cards/(\d+)/related_articles', 'opt')
def related_articles(r, cid):
    c = known(CARDS, cid, 'card')
    return {'articles': [article_json(c, a) for a in c['articles'][1:]]}


@route('GET', 'newspaper_covers', 'opt')
def newspaper_covers(r):
    day = today()[0] + 6 * 3600
    return {'newspaper_covers': [dict(id=c['id'], name=c['name'], periodicity_type=c['periodicity_type'],
                                      cover_date=iso(day - c['days'] * 86400), cover_url=img('cover_%d' % c['id']),
                                      url='%s/source/cover-%d' % (BASE, c['id'])) for c in COVERS.values()]}


# ---------------------------------------------------------------- matches

def offset(r):
    return max(int(r.q.get('offset') or 0), 0)


@route('GET', 'matches', 'opt')
def matches_today(r):  # the followed competitions' ones come from matches/competitions_today
    comps = r.user['comps'] if r.user else []
    return match_cards([m for m in MATCHES.values() if is_today(m) and m['comp'] not in comps], r.user)


@route('GET', 'matches/competitions_today', 'opt')
def matches_competitions_today(r):
    comps = r.user['comps'] if r.user else []
    return match_cards([m for m in MATCHES.values() if is_today(m) and m['comp'] in comps], r.user)


@route('GET', 'matches/newer', 'opt')
def matches_newer(r):  # offset: the place of the first match wanted, from 1 (the app sends held + 1)
    return match_cards([m for m in MATCHES.values() if m['state'] == 'upcoming'], r.user, False, max(offset(r) - 1, 0))


@route('GET', 'matches/older', 'opt')
def matches_older(r):
    return match_cards([m for m in MATCHES.values() if m['state'] == 'finished'], r.user, True, max(offset(r) - 1, 0))


@route('GET', 'matches/live', 'opt')
def matches_live(r):
    return match_cards([m for m in MATCHES.values() if m['state'] == 'live'], r.user)


@route('GET', 'matches/following')
def matches_following(r):
    return match_cards([MATCHES[m] for m in r.user['matches']], r.user)


@route('GET', r'matches/(\d+)', 'opt')
def match_details(r, mid):
    body = match_card(known(MATCHES, mid, 'match'), r.user, True)
    etag = '"%s"' % hashlib.md5(json.dumps(body, sort_keys=True).encode()).hexdigest()
    if r.headers.get('If-None-Match') == etag:
        return 304, None, {'ETag': etag}
    return 200, body, {'ETag': etag}


@route('POST', r'matches/(\d+)/bet')
def bet(r, mid):
    m = known(MATCHES, mid, 'match')
    if m['state'] != 'upcoming':
        return {'error': 'Bets are closed for this match'}
    h, a = int(r.body['home_team_score']), int(r.body['away_team_score'])
    if h < 0 or a < 0:
        raise HttpError(422, 'Scores must not be negative')
    BETS.setdefault(m['id'], {})[r.user['id']] = (h, a)
    return match_card(m, r.user, True)


@route('GET', r'teams/(\d+)', 'opt')
def team(r, tid):
    tid = known(TEAMS, tid, 'team')['id']
    ms = [m for m in MATCHES.values() if tid in (m['home'], m['away'])]
    comps = []
    for c in COMPS.values():
        m = featured([m for m in ms if m['comp'] == c['id']])
        if tid not in c['teams'] or not m:  # each entry needs a match card
            continue
        entry = {'competition': comp_json(c['id']), 'match_card': match_card(m, r.user)}
        for p in c['phases']:
            if p['has_table']:
                entry['ranking'] = dict(next(x for x in table(p['id']) if x['team']['id'] == tid), phase=phase_json(p['id']))
        comps.append(entry)
    of = lambda state: [m for m in ms if m['state'] == state]
    return {'team': team_json(tid), 'live_matches': match_cards(of('live'), r.user)['matches'],
            'next_matches': match_cards(of('upcoming'), r.user, False, 0)['matches'][:5],
            'last_matches': match_cards(of('finished'), r.user, True, 0)['matches'][:5], 'competitions': comps}


@route('GET', r'competitions/(\d+)', 'opt')
def competition(r, cid):
    c = known(COMPS, cid, 'competition')
    d = comp_json(c['id'])
    d['phases'] = [phase_json(p['id'], True) for p in c['phases']]
    m = featured([m for m in MATCHES.values() if m['comp'] == c['id']])
    if m:
        d['match_card'] = match_card(m, r.user)
    return d


@route('GET', r'competitions/(\d+)/phases/(\d+)', 'opt')
def competition_phase(r, cid, pid):
    p = known(PHASES, pid, 'phase')
    if p['competition'] != int(cid):
        raise HttpError(404, 'No such phase')
    return phase_json(p['id'], True)


@route('GET', r'competitions/(\d+)/matches(?:/(newer|older))?', 'opt')
def competition_matches(r, cid, which):
    ms = [m for m in MATCHES.values() if m['comp'] == known(COMPS, cid, 'competition')['id']]
    if which == 'newer':
        return match_cards([m for m in ms if m['state'] != 'finished'], r.user, False, offset(r))
    if which == 'older':
        return match_cards([m for m in ms if m['state'] == 'finished'], r.user, True, offset(r))
    return match_cards(ms, r.user)


# ---------------------------------------------------------------- chat groups, friends, users

@route('GET', 'chat_groups')
def chat_groups(r):
    return {'chat_groups': [group_json(g) for g in my_groups(r.user)]}


@route('POST', 'chat_groups')
def create_group(r):
    members = [r.user['id']] + named_users(r)
    gid = max(GROUPS, default=0) + 1
    name = str(r.body.get('name') or '').strip() or ', '.join(USERS[i]['name'] for i in members)[:60]
    g = GROUPS[gid] = dict(id=gid, name=name, owner=r.user['id'], members=members, created=int(time.time()))
    Chat.group_created(g)
    return group_json(g)


@route('PUT', r'chat_groups/(\d+)')
def add_members(r, gid):
    g = member_group(r, gid)
    new = [i for i in named_users(r) if i not in g['members']]
    g['members'] += new
    if new:
        Chat.group_grew(g, new)
    return group_json(g)


@route('PUT', r'chat_groups/(\d+)/topic')
def rename_group(r, gid):
    g, name = member_group(r, gid), str(r.body.get('name') or '').strip()
    if not name:
        raise HttpError(422, "Name can't be blank")
    g['name'] = name
    Chat.group_renamed(g)
    return group_json(g)


@route('POST', r'chat_groups/(\d+)/leave')
def leave_group(r, gid):
    g = member_group(r, gid)
    g['members'].remove(r.user['id'])
    if g['owner'] == r.user['id']:  # the longest-standing member takes over
        g['owner'] = g['members'][0] if g['members'] else None
    Chat.group_left(g, r.user['id'])
    if not g['members']:
        del GROUPS[g['id']]
    return {}


@route('POST', r'chat_groups/(\d+)/message')
def group_message(r, gid):
    Chat.message_posted(member_group(r, gid), r.user, str(r.body.get('message') or ''))
    return {}


@route('POST', r'chat_groups/(\d+)/card')
def group_card(r, gid):
    g, cid = member_group(r, gid), int(r.body.get('card_id') or 0)
    if cid not in CARDS and cid - MATCH_CARD not in MATCHES:
        raise HttpError(404, 'No such card')
    Chat.card_posted(g, r.user, cid)
    return {}


@route('GET', r'chat_groups/(\d+)/pushes')
def group_pushes(r, gid):  # not called by the app: lets tests see the pushes the posts made
    return {'pushes': member_group(r, gid).get('pushes', [])}


@route('GET', 'friendships/friends')
def friends(r):
    return {'friends': [pub_user(u) for u in friends_of(r.user)]}


@route('POST', 'friendships/invite')
def invite(r):
    sent = [(r.user['id'], kind, str(v)) for kind, key in INVITE_KEYS for v in r.body.get(key) or []]
    INVITES.extend(sent)
    return {'invited': len(sent)}


@route('GET', 'friendships/pending_received')
def pending_invites(r):
    ids = sorted({i for i, kind, v in INVITES if find_user(kind, v) is r.user})
    return {'users': [pub_user(USERS[i]) for i in ids]}


@route('GET', 'users')
def search_users(r):
    term = str(r.q.get('name') or '').strip().lower()
    hits = [pub_user(u) for u in USERS.values()
            if term and u is not r.user and (term in u['name'].lower() or term in u['email'].lower())]
    if not hits:
        raise HttpError(404, 'No users found')  # the app reads 404 as "no results"
    return {'users': hits}


# ---------------------------------------------------------------- outside /v2/

@route('POST', 'urlshortener/v1/url', 'none', v2=False)
def shorten(r):
    long_url = str(r.body.get('longUrl') or '')
    if not long_url:
        raise HttpError(400, 'longUrl is missing')
    code = hashlib.md5(long_url.encode()).hexdigest()[:8]
    SHORT_URLS[code] = long_url
    return {'kind': 'urlshortener#url', 'id': '%s/s/%s' % (BASE, code), 'longUrl': long_url}


@route('GET', r's/(\w+)', 'none', v2=False)
def short_link(r, code):
    if code not in SHORT_URLS:
        raise HttpError(404, 'No such short link')
    return 302, b'', {'Location': SHORT_URLS[code], 'Content-Type': 'text/plain'}


@route('GET', r'img/([\w.-]+)\.png', 'none', v2=False)
def image(r, name):
    key = re.match(r'[a-z]+_\d+', name)
    colour = COLOURS.get(key.group(0)) if key else None
    return 200, png(colour or hashlib.md5(name.encode()).hexdigest()), {'Content-Type': 'image/png'}


@route('GET', r'source/([\w-]+)', 'none', v2=False)
def source_page(r, slug):
    a = ARTICLES.get(int(slug)) if slug.isdigit() else None
    cover = COVERS.get(int(slug[6:])) if slug.startswith('cover-') and slug[6:].isdigit() else None
    if not a and not cover:
        raise HttpError(404, 'No such page')
    title, text = (a['title'], a['body']) if a else (cover['name'], 'Today\'s edition.')
    page = '<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head><body><h1>%s</h1><p>%s</p></body></html>' % (
        html.escape(title), html.escape(title), html.escape(text).replace('\n', '</p><p>'))
    return 200, page.encode(), {'Content-Type': 'text/html; charset=utf-8'}


# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def do_GET(self):
        self.call('GET')

    def do_POST(self):
        self.call('POST')

    def do_PUT(self):
        self.call('PUT')

    def do_DELETE(self):
        self.call('DELETE')

    def call(self, method):
        global NOW, BASE
        url = urlsplit(self.path)
        length = int(self.headers.get('Content-Length') or 0)
        raw = self.rfile.read(length) if length else b''
        headers = {}
        with LOCK:
            NOW = int(time.time()) // 60 * 60
            BASE = 'http://' + (self.headers.get('Host') or '127.0.0.1:%d' % PORT)
            try:
                status, payload, headers = self.dispatch(method, url, raw)
            except HttpError as e:
                status, payload = e.status, {'error': e.message}
            except (ValueError, TypeError, KeyError) as e:
                status, payload = 400, {'error': 'Bad request: %s' % e}
            except Exception:
                traceback.print_exc()
                status, payload = 500, {'error': 'Server error'}
        self.reply(status, payload, headers)

    def dispatch(self, method, url, raw):
        v2, path = url.path.startswith('/v2/'), url.path
        if v2:
            path = path[4:]
            path = path[:-5] if path.endswith('.json') else path
        path, other_method = path.strip('/'), False
        for m, pattern, auth, on_v2, fn in ROUTES:
            found = pattern.fullmatch(path)
            if not found or on_v2 != v2:
                continue
            if m != method:
                other_method = True
                continue
            self.q = {k: v[0] for k, v in parse_qs(url.query).items()}
            self.body = json.loads(raw.decode('utf-8')) if raw.strip() else {}
            if not isinstance(self.body, dict):
                raise HttpError(400, 'The body must be a JSON object')
            self.token, self.user = self.headers.get('X-SQUADRA-Session-Token') or '', None
            if auth != 'none' and self.token:
                if self.token not in TOKENS:
                    raise HttpError(401, 'Invalid session token')
                self.user = USERS[TOKENS[self.token]]
            if auth == 'user' and not self.user:
                raise HttpError(401, 'Session token required')
            out = fn(self, *found.groups())
            return out if isinstance(out, tuple) else (200, out, {})
        raise HttpError(405 if other_method else 404, 'No such call: %s %s' % (method, url.path))

    def reply(self, status, payload, headers):
        if isinstance(payload, dict):
            data, ctype = json.dumps(payload, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8'
        else:
            data, ctype = payload or b'', headers.pop('Content-Type', None)
        self.send_response(status)
        if ctype:
            self.send_header('Content-Type', ctype)
        for k, v in headers.items():
            self.send_header(k, v)
        if status != 304:
            self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        if status != 304:
            self.wfile.write(data)

    def log_request(self, code='-', size='-'):
        sys.stderr.write('%s %s %s\n' % (self.command, self.path, code))

    def log_message(self, fmt, *args):
        sys.stderr.write('%s\n' % (fmt % args))


def main():
    for u in SEED['users']:
        new_user(u['email'], u['name'], u['password'], u['facebook_id'], u['country'], uid=u['id'],
                 main=u['main_team'], teams=u['teams'], comps=u['competitions'])
    server = ThreadingHTTPServer(('127.0.0.1', PORT), Handler)
    server.daemon_threads = True
    print('ready', flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
