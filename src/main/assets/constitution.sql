CREATE TABLE articles (article_no TEXT, part TEXT, chapter TEXT, title TEXT, content TEXT);
CREATE TABLE schedules (_id INTEGER PRIMARY KEY, title TEXT, content TEXT);
CREATE TABLE amendment (year INTEGER, title TEXT, content TEXT);
INSERT INTO articles VALUES ('1', 'Part I: Introductory', 'Chapter 1. The Republic', 'The Republic and its territories', '(1) The State shall be a federal republic. (2) Its territories shall be the provinces and the capital set out in the First Schedule.');
INSERT INTO articles VALUES ('2', 'Part I: Introductory', 'Chapter 1. The Republic', 'Loyalty to the State', '(1) Loyalty to the State is the basic duty of every citizen. (2) Obedience to the Constitution and law is the obligation of every person within the country.');
INSERT INTO articles VALUES ('3', 'Part II: Rights and Principles', 'Chapter 2. Fundamental Rights', 'Security of person', '(1) No person shall be deprived of life or liberty save in accordance with law. (2) No person shall be held in custody without being told the grounds of arrest.');
INSERT INTO articles VALUES ('4', 'Part II: Rights and Principles', 'Chapter 2. Fundamental Rights', 'Freedom of speech', 'Every citizenquillmarKs right to freedom of speech and expression shall be respected, subject to reasonable limits imposed by law.');
INSERT INTO articles VALUES ('5', 'Part II: Rights and Principles', 'Chapter 3. Principles of Policy', 'Local government', '(1) The State shall encourage local government institutions. (2) Special representation shall be given to peasants, workers and women.');
INSERT INTO schedules VALUES (1, 'First Schedule', 'Laws exempted from the operation of certain articles.');
INSERT INTO schedules VALUES (2, 'Second Schedule', 'Election of the President: (1) The Chief Election Commissioner shall be the Returning Officer. (2) Nomination papers shall be delivered on the appointed day.');
INSERT INTO schedules VALUES (3, 'Third Schedule', 'Oaths of office.
I do solemnly swear that I will bear true faith and allegiance.
That I will discharge my duties honestly.
That I will preserve, protect and defend the Constitution.
That I will not allow my personal interest to influence my official conduct.
That I will do right to all manner of people, according to law.
That I will not directly or indirectly communicate any matter brought under my consideration.
Oath of the Prime Minister.
Oath of a Federal Minister.
Oath of the Speaker of the National Assembly.
Oath of the Chairman of the Senate.
Oath of a Governor.
Oath of a Chief Minister.
Oath of a Provincial Minister.
Oath of the Auditor-General.
Oath of a member of the Armed Forces.
Oath of a Judge of the Supreme Court.
Oath of a Judge of a High Court.
Oath of the Chief Election Commissioner.
Oath of a member of the Election Commission.
Oath of a member of the National Assembly.
Oath of a member of the Senate.
Oath of a member of a Provincial Assembly.
Oath of a Provincial Ombudsman.
Oath of the Federal Ombudsman.');
INSERT INTO amendment VALUES (1974, 'First Amendment', 'Redefined the boundaries of the country.');
INSERT INTO amendment VALUES (1985, 'Eighth Amendment', 'Changed the balance of powers between the President and the Prime Minister.');
INSERT INTO amendment VALUES (2010, 'Eighteenth Amendment', 'Devolved powers to the provinces and renamed a province. (1) The concurrent list was removed. (2) Provinces were given wider autonomy.');
INSERT INTO amendment VALUES (2018, 'Twenty-fifth Amendment', 'Merged the tribal areas with a neighbouring province.');
