# The village elder: offers quest 0, reminds while it is taken, rewards it when it is done and
# walks the hero back to the road.
?0=0 1	2	村外的野狼越来越多了，勇士，请帮我消灭3只野狼吧！	0
?0=0 6	0
?0=1 1	2	野狼还在村外游荡，请继续努力。	0
?0=2 1	2	太好了，野狼被赶走了！这是给你的报酬。	0
?0=2 7	0
?0=2 8	0	6，8，1
?0=3 1	2	多亏了你，村子安全多了。	0
