${userName}，您好：
系统已为您自动出借借款（${loanTitle}），金额${amount}元。
