# The gem crafter's task: quest 1 comes from the merchant, and its reward is handed out here.
?1=0 1	4	商人好像遇到了麻烦，去问问他吧。	0
?1=1 1	4	野猪还没有除尽，请继续努力。	0
?1=2 1	4	辛苦了！这是商人托我转交的报酬。	0
?1=2 7	1
