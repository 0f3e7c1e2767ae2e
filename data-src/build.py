#!/usr/bin/env python3
"""Builds the app's sample data from the plain sources beside this file.

  python3 data-src/build.py        (from the project root; Python 3 standard library only)

Writes
  src/main/assets/data/englishkids_v1.db, src/main/assets/data/learnplay_v0.db and
  src/main/assets/<string sdcard_jalnotia_db_new> from the .sql files, with the columns the app
  reads through Util.decryption(text, rowId) stored in that shifted form (see shift());
  src/main/assets: correct.mp3, incorrect.mp3, mp3/, mp3-word-us/, mp3-word-uk/ - placeholder.mp3
  (0.2 s tone) under every name the sample rows lead to;
  stubs/content/: what the content server stand-in serves for http://203.0.113.10/<path> - a
  solid-colour PNG for each picture URL the screens form, placeholder.mp3 for each dictionary
  sound URL, and the app-list database under its download URL.
"""
import os
import re
import shutil
import sqlite3
import struct
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(HERE)
ASSETS = os.path.join(ROOT, "src", "main", "assets")
CONTENT = os.path.join(ROOT, "stubs", "content")
STRINGS = os.path.join(ROOT, "src", "main", "res", "values", "strings.xml")
MP3 = os.path.join(HERE, "placeholder.mp3")

HOST = "http://203.0.113.10/"

# Columns stored shifted: table -> (row id column, [columns])
SHIFTED = {
    "englishkids_v1": {"vocabulary": ("_id", ["word", "image"])},
    "learnplay_v0": {"verb": ("id", ["word", "pronounce"]),
                     "word": ("id", ["word", "pronounce"]),
                     "topic": ("id", ["title"])},
}

# URL folders under HOST, as the screens form them
IMG = "englishforkidsaljrufgknaklvnbgkhj/image/"   # TopicAdapter, LearnplayAdapter, WordAdapter,
                                                   # PracticePhraseFragment, BaseLearnWordActivity
APP_LESSON = "app/image/lesson/"                   # TestLearnWordFragment, TestImageWordFragment
KIDS_LESSON = "englishforkids/image/lesson/"       # TestListeningImageFragment, TestSpeakingFragment
GAME_LESSON = "kids/image/lesson/"                 # Base{ChoosePicture,ChooseWord,HowIsItSpelled}Activity
DICTIONARY = "dataqhouani/app/dictionary/en/us/"   # TopicDetail, Test, PracticePhrase, Favorite
ICON = "dataapp/app/otherapp/icon/"                # DefJalnotiaApp.URL_ICON_APP

PALETTE = [(0xFF, 0xCC, 0x80), (0x90, 0xCA, 0xF9), (0xA5, 0xD6, 0xA7), (0xF4, 0x8F, 0xB1),
           (0xCE, 0x93, 0xD8), (0xFF, 0xF5, 0x9D), (0x80, 0xDE, 0xEA), (0xFF, 0xAB, 0x91)]


def shift(text, row_id):
    """The stored form: each char moved up by 49 + row_id % 10, a space stored as '@' moved up."""
    if text is None or text == "":
        return text
    if "@" in text:
        raise ValueError("'@' cannot be stored (it reads back as a space): %r" % text)
    q = 49 + row_id % 10
    return "".join(chr((64 if c == " " else ord(c)) + q) for c in text)


def png(rgb, size=16):
    """A size x size PNG of one colour."""
    def chunk(kind, data):
        return (struct.pack(">I", len(data)) + kind + data
                + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF))
    raw = (b"\0" + bytes(rgb) * size) * size
    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def string_value(name):
    """The value of <string name=...> in strings.xml."""
    text = open(STRINGS, encoding="utf-8").read()
    return re.search(r'<string name="%s"[^>]*>([^<]*)</string>' % name, text).group(1).strip()


def build_db(source, target):
    """Runs source (.sql) into a new target file and returns the open connection (plain rows)."""
    if os.path.exists(target):
        os.remove(target)
    db = sqlite3.connect(target)
    db.execute("PRAGMA page_size = 1024")
    db.executescript(open(os.path.join(HERE, source), encoding="utf-8").read())
    db.commit()
    return db


def encode_and_close(db, name):
    db.create_function("shift", 2, shift, deterministic=True)
    for table, (id_col, cols) in SHIFTED.get(name, {}).items():
        sets = ", ".join("%s = shift(%s, %s)" % (c, c, id_col) for c in cols)
        db.execute("UPDATE %s SET %s" % (table, sets))
    db.commit()
    db.execute("VACUUM")
    db.close()


def strip(word):
    """The name the learn & play screens form from a word: trimmed, '-' and ' ' removed."""
    return word.strip().replace("-", "").replace(" ", "")


def main():
    app_db = string_value("sdcard_jalnotia_db_new")
    app_url = string_value("url_database_jalnotia_app")
    sounds, pictures, content_sounds = set(), set(), set()

    data_dir = os.path.join(ASSETS, "data")
    os.makedirs(data_dir, exist_ok=True)

    db = build_db("englishkids_v1.sql", os.path.join(data_dir, "englishkids_v1.db"))
    for (image,) in db.execute("SELECT image FROM topic"):
        sounds.add("mp3/%s.mp3" % image)
        pictures.add(IMG + "category/%s.png" % image)
    for word, image in db.execute("SELECT word, image FROM vocabulary"):
        sounds.update(["mp3/%s.mp3" % image, "mp3/%svi.mp3" % image])
        for folder in (IMG + "lesson/", APP_LESSON, KIDS_LESSON):
            pictures.add(folder + image + ".png")
        content_sounds.add(DICTIONARY + word.lower().strip().replace(" ", "_") + ".mp3")
    encode_and_close(db, "englishkids_v1")

    db = build_db("learnplay_v0.sql", os.path.join(data_dir, "learnplay_v0.db"))
    for (letter,) in db.execute("SELECT alphabet FROM alphabet"):
        for accent in ("us", "uk"):
            # AlphabetActivity: "_" + letter; the games find the letter as letter + "_"
            sounds.update(["mp3-word-%s/_%s.mp3" % (accent, letter),
                           "mp3-word-%s/%s_.mp3" % (accent, letter)])
        pictures.update([IMG + "lesson/_%s.png" % letter, GAME_LESSON + "%s_.png" % letter])
    for (title,) in db.execute("SELECT title FROM topic"):
        pictures.add(IMG + "category/ch_%s.png" % title[:3])
    for table in ("word", "verb"):
        for (word,) in db.execute("SELECT word FROM %s" % table):
            sounds.update("mp3-word-%s/%s.mp3" % (accent, strip(word)) for accent in ("us", "uk"))
            pictures.add(GAME_LESSON + strip(word) + ".png")
            pictures.add(IMG + "lesson/" + ("v_" + word if table == "verb" else strip(word)) + ".png")
    encode_and_close(db, "learnplay_v0")

    db = build_db("app_list.sql", os.path.join(ASSETS, app_db))
    for (icon,) in db.execute("SELECT icon FROM app"):
        pictures.add(ICON + icon + ".png")
    encode_and_close(db, "app_list")

    sounds.update(["correct.mp3", "incorrect.mp3"])
    for folder in ("mp3", "mp3-word-us", "mp3-word-uk"):
        shutil.rmtree(os.path.join(ASSETS, folder), ignore_errors=True)
    for name in sounds:
        path = os.path.join(ASSETS, name)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        shutil.copyfile(MP3, path)

    shutil.rmtree(CONTENT, ignore_errors=True)
    for name in sorted(pictures):
        path = os.path.join(CONTENT, name)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "wb") as f:
            f.write(png(PALETTE[zlib.crc32(os.path.basename(name).encode()) % len(PALETTE)]))
    for name in content_sounds:
        path = os.path.join(CONTENT, name)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        shutil.copyfile(MP3, path)
    if not app_url.startswith(HOST):
        raise ValueError("url_database_jalnotia_app is not under " + HOST + ": " + app_url)
    path = os.path.join(CONTENT, app_url[len(HOST):])
    os.makedirs(os.path.dirname(path), exist_ok=True)
    shutil.copyfile(os.path.join(ASSETS, app_db), path)

    print("%s: %d sounds in assets, %d pictures and %d sounds in stubs/content, app db %s"
          % (os.path.relpath(ROOT), len(sounds), len(pictures), len(content_sounds), app_db))


if __name__ == "__main__":
    main()
