-- Source of src/main/assets/data/englishkids_v1.db (topics and their words), in plain text.
-- build.py shifts vocabulary.word and vocabulary.image into the stored form (Util.decryption
-- undoes it with the row's _id); topic rows stay plain.
-- image is a base name: topic "animals" -> category/animals.png and mp3/animals.mp3,
-- word "cat" -> lesson/cat.png and mp3/cat.mp3.

CREATE TABLE topic (_id INTEGER PRIMARY KEY, topic TEXT, image TEXT);
CREATE TABLE vocabulary (_id INTEGER PRIMARY KEY, topic INTEGER, word TEXT, image TEXT);

INSERT INTO topic (_id, topic, image) VALUES
  (1, 'Animals', 'animals'),
  (2, 'Fruits', 'fruits'),
  (3, 'Colors', 'colors');

INSERT INTO vocabulary (_id, topic, word, image) VALUES
  (1, 1, 'cat', 'cat'),
  (2, 1, 'dog', 'dog'),
  (3, 1, 'fish', 'fish'),
  (4, 1, 'bird', 'bird'),
  (5, 1, 'polar bear', 'polar_bear'),
  (6, 2, 'apple', 'apple'),
  (7, 2, 'banana', 'banana'),
  (8, 2, 'orange', 'orange'),
  (9, 2, 'grape', 'grape'),
  (10, 3, 'red', 'red'),
  (11, 3, 'blue', 'blue'),
  (12, 3, 'green', 'green'),
  (13, 3, 'yellow', 'yellow');
