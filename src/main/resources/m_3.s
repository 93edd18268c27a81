# The merchant's task: he offers quest 1 and the hero takes it.
?1=0 1	3	野猪拱翻了我的货车，勇士，请帮我消灭3只野猪吧！宝石匠会替我答谢你。	0
?1=0 6	1
