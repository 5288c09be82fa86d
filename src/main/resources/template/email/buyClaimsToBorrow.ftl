${userName}，您好：
您的借款（${loanTitle}）的债权已转让。
