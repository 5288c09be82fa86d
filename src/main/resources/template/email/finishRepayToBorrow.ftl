${userName}，您好：
您的借款（${loanTitle}）已全部还清。
